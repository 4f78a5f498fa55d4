/*
 * Every call reopens the private config file, and every save writes with commit, so the value has
 * reached storage when the call returns.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值存储（SharedPreferences文件 config）；未存过时取默认值 ""、0、0L
 */
public class SpUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        // The platform caches SharedPreferences by name, so reopening the file on each call
        // returns the same object.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes to disk before returning, so calls on the main thread wait for storage.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives "", so an empty saved value and no value look the same.
        return getSp(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // The 0 default likewise cannot be told apart from a stored 0.
        return getSp(context).getInt(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }
}
