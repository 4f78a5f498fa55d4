/*
 * Keeps device details in the private SharedPreferences file "record": saveDeviceInfo writes the
 * build model and manufacturer, and getPrefs opens the same file for reading.
 */
package com.dalravik.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class RecordPrefs {
    private static final String PREFS_NAME = "record";
    
    /**
     * Maps types 0 to 3 to fixed code strings; any other type yields null.
     */
    private static String getModelCode(int type) {
        switch (type) {
        case 0:
            return "3675";
        case 1:
            return "4900";
        case 2:
            return "8820";
        case 3:
            return "14700";
        default:
            return null;
        }
    }
    
    public static void saveDeviceInfo(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("model", Build.MODEL);
        editor.putString("factory", Build.MANUFACTURER);
        // commit writes synchronously before returning.
        editor.commit();
    }
    
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
}
