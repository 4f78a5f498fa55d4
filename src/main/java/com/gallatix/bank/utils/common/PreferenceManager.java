/*
 * Reads and writes single SharedPreferences values, by default in the file "DefaultPrefsFile".
 * Values are passed in an Object array whose element 0 is the key and element 1 is the value or
 * default. The runtime class of element 1 picks the typed put or get: String, Integer, Long, Float
 * or Boolean. The Object... overloads pass the default file to the file-name overloads, and
 * separate methods store the consent flag and read strings or booleans with fixed defaults.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallatix.bank.global.BankApp;

import java.util.Map;

/**
 * SharedPreferences数据存取类
 */
public class PreferenceManager {

    private static String DEFAULT_FILE = "DefaultPrefsFile";

    private static String CLICK_CONSENT = "ClickConsent";

    /**
     * Uses the caller's context, while the other methods use the application instance; returns
     * every entry in the named file.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_APPEND);
        return settings.getAll();
    }

    /**
     * 存储键值
     *
     * @param keyAndValue
     */
    public static void save(Object... keyAndValue) {
        // Overload choice matters: a String followed by an Object[] binds to save(String,
        // Object[]) and is treated as a file name plus pair, while save("key", value) with a
        // non-array value comes here and uses the default file.
        save(DEFAULT_FILE, keyAndValue);
    }

    /**
     * @param keyAndDefaultValue
     * @return
     */
    public static Object get(Object... keyAndDefaultValue) {
        return get(DEFAULT_FILE, keyAndDefaultValue);
    }

    /**
     * 存储键值；参数类型为String、Integer、Long、Float、Boolean
     *
     * @param fileName
     * @param keyAndValue
     */
    public static void save(String fileName, Object[] keyAndValue) {
        try {
            SharedPreferences settings = BankApp.getInstance().getSharedPreferences(fileName, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            // Only elements 0 and 1 are read, so further pairs are ignored. A value of another
            // type, such as Double, writes nothing, though commit still runs. A missing element
            // throws ArrayIndexOutOfBoundsException, which is caught and printed.
            if (keyAndValue[1] instanceof String) {
                editor.putString(keyAndValue[0].toString(), keyAndValue[1].toString());
            } else if (keyAndValue[1] instanceof Integer) {
                editor.putInt(keyAndValue[0].toString(), Integer.parseInt(keyAndValue[1].toString()));
            } else if (keyAndValue[1] instanceof Long) {
                editor.putLong(keyAndValue[0].toString(), Long.parseLong(keyAndValue[1].toString()));
            } else if (keyAndValue[1] instanceof Float) {
                editor.putFloat(keyAndValue[0].toString(), Float.parseFloat(keyAndValue[1].toString()));
            } else if (keyAndValue[1] instanceof Boolean) {
                editor.putBoolean(keyAndValue[0].toString(), Boolean.parseBoolean(keyAndValue[1].toString()));
            }
            // commit writes synchronously; its boolean result is not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储是否点击同意
     *
     * @param isClickConsent
     */
    public static void savaConsentStatus(boolean isClickConsent) {
        try {
            SharedPreferences settings = BankApp.getInstance().getSharedPreferences(DEFAULT_FILE,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            // Stored under "ClickConsent" in the default file, the key getConsentStatus reads with
            // default false.
            editor.putBoolean(CLICK_CONSENT, isClickConsent);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取是否点击同意
     *
     * @return
     */
    public static boolean getConsentStatus() {
        SharedPreferences settings = BankApp.getInstance().getSharedPreferences(DEFAULT_FILE, Context.MODE_APPEND);
        return settings.getBoolean(CLICK_CONSENT, false);
    }

    /**
     * @param fileName
     * @param keyAndDefaultValue
     * @return
     */
    public static Object get(String fileName, Object[] keyAndDefaultValue) {
        Object result = null;
        try {
            SharedPreferences settings = BankApp.getInstance().getSharedPreferences(fileName, Context.MODE_APPEND);
            // The default's class picks the getter, so get("count", 0) returns an Integer. An
            // unsupported default type returns null. A stored value of a different type makes the
            // getter throw ClassCastException, which is caught here and also gives null.
            if (keyAndDefaultValue[1] instanceof String) {
                result = settings.getString(keyAndDefaultValue[0].toString(), keyAndDefaultValue[1].toString());
            } else if (keyAndDefaultValue[1] instanceof Integer) {
                result = settings.getInt(keyAndDefaultValue[0].toString(), Integer.parseInt(keyAndDefaultValue[1]
                        .toString()));
            } else if (keyAndDefaultValue[1] instanceof Long) {
                result = settings.getLong(keyAndDefaultValue[0].toString(), Long.parseLong(keyAndDefaultValue[1]
                        .toString()));
            } else if (keyAndDefaultValue[1] instanceof Float) {
                result = settings.getFloat(keyAndDefaultValue[0].toString(), Float.parseFloat(keyAndDefaultValue[1]
                        .toString()));
            } else if (keyAndDefaultValue[1] instanceof Boolean) {
                result = settings.getBoolean(keyAndDefaultValue[0].toString(), Boolean.parseBoolean(keyAndDefaultValue[1]
                        .toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 根据key获取string类型的value
     * 
     * @param key
     * @return
     */
    public static String getValueByKey(String key) {
        SharedPreferences settings = BankApp.getInstance().getSharedPreferences(DEFAULT_FILE, Context.MODE_APPEND);
        // A missing key gives "", while getValueByKeyNull returns "-1" instead; a key holding a
        // non-string value makes getString throw ClassCastException.
        return settings.getString(key, "");
    }
    
    /**
     * 根据key获取string类型的value
     * 
     * @param key
     * @return
     */
    public static String getValueByKeyNull(String key) {
        SharedPreferences settings = BankApp.getInstance().getSharedPreferences(DEFAULT_FILE, Context.MODE_APPEND);
        return settings.getString(key, "-1");
    }

    public static Boolean getBoolean(String key) {
        SharedPreferences settings = BankApp.getInstance().getSharedPreferences(DEFAULT_FILE, Context.MODE_APPEND);
        // Returns true when the key is absent, unlike getConsentStatus, which returns false.
        return settings.getBoolean(key, true);
    }

}
