/*
 * Static helpers for screens and requests: click and submit throttling, toasts on the application
 * context, resource lookups, an MD5 hex digest, a night-time check and a text scan of a request
 * for an SMS flag. The two throttles keep state differently: isFastDoubleClick keeps an in-memory
 * timestamp, and isDoubleSubmit keeps one through PreferenceManager.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CommonUtils {

    private static long lastClickTime;

    /**
     * 控制双击事件
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // lastClickTime changes only when a click is accepted. With clicks at 0, 300 and 600 ms,
        // the second is rejected and the third is accepted because it is measured from the first.
        // The very first call passes since lastClickTime starts at 0, and a gap of exactly 0 ms
        // also passes.
        long timeD = time - lastClickTime;
        // 500毫秒
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int toastLength) {
        Toast.makeText(BankApp.getInstance(), text, toastLength).show();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // Text made only of whitespace counts as not empty.
        return editText.getText().toString().equals("");
    }

    public static void handleExcetionLog(Context context, Exception ex) {
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
        }
    }

    /**
     * @param context
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Queries the fixed package name below; 0 is returned when it is not found.
            versionCode = context.getPackageManager().getPackageInfo("com.magicpoint.mobile.bank", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String[] convertListToArray(List<HashMap<String, String>> list) {
        // One slot per map: each slot gets the value of the last key that map iterates, and an
        // empty map leaves its slot null. A null list gives an empty array.
        String[] rets = new String[list == null ? 0 : list.size()];
        if (list != null) {
            int index = 0;
            for (HashMap<String, String> map : list) {
                for (String key : map.keySet()) {
                    rets[index] = map.get(key);
                }
                index++;
            }
        }
        return rets;
    }

    /**
     * 防止重复提交，距上次请求不足5秒时返回false
     *
     * @return
     */
    public static boolean isDoubleSubmit(int time) {
        long current = System.currentTimeMillis();
        // Returns false, meaning block, within 5000 ms of the last accepted call; otherwise it
        // stores now under last_request_time and returns true. A blocked call does not update the
        // stored time.
        String lastRequestTime = (String) PreferenceManager.get(new String[]{"last_request_time", ""});
        if (ValueUtil.isStrNotEmpty(lastRequestTime)) {
            long last = Long.parseLong(lastRequestTime);
            if ((current - last) < 5000) {
                return false;
            }
        }

        PreferenceManager.save(new String[]{"last_request_time", String.valueOf(current)});
        return true;
    }

    public static boolean isSendMsgRequest(String reqPlain) {
        int jysIndex = reqPlain.indexOf("\"JYM\":\"020208\"");
        int needSendMsgIndex = reqPlain.indexOf("\"NEED_DOWN_SMS\":\"1\"");
        // Plain substring search on the serialized request; both exact fragments, with no spaces
        // around the colons, must appear after index 0.
        return (jysIndex > 0 && needSendMsgIndex > 0);
    }


    public static String md5(byte[] bytes) {
        StringBuffer sb = new StringBuffer(32);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] b = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                // After the sign fix, ORing with 0x100 always gives three hex digits, so
                // substring(1, 3) is a zero-padded pair: 0x0a becomes 10a, then 0a. The result is
                // 32 uppercase characters, or null on any exception.
                sb.append(Integer.toHexString(i | 0x100).substring(1, 3));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getId(Context context, String defType, String name) {

        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getBankIconId(Context context, String defType, String name) {

        try {
            int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
            // getIdentifier returns 0 for an unknown name, which falls back to bank_default.
            return id != 0 ? id : R.drawable.bank_default;
        } catch (Exception e) {
            return R.drawable.bank_default;
        }
    }

    public static Boolean isDayOrNight() {
        Boolean bisNight = false;
        Calendar calendar = Calendar.getInstance();
        int localhour = calendar.get(Calendar.HOUR_OF_DAY);
        // True, meaning night, for hours 18 to 23 and 0 to 6 inclusive, so any time in the 6
        // o'clock hour still counts as night.
        if((localhour >= 18 && localhour <= 24)
                || (localhour >= 0 && localhour <= 6))
            bisNight = true;
        return bisNight;
    }
}
