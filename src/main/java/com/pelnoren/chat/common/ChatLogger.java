package com.pelnoren.chat.common;

import android.util.Log;

/**
 * Writes debug and error lines to the Android log under the fixed "chatbot" tag.
 */
public class ChatLogger {
    private static final String TAG = "chatbot";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
