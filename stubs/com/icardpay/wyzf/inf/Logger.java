// Stand-in for the mPOS vendor SDK's log helper (com.icardpay.wyzf.inf.Logger; the same class the SDKs ship as
// com.icardpay.buybal.test.Logger and com.hkrt.ipaynow.Logger): android.util.Log under "MPosManager" once setDebug(true).
package com.icardpay.wyzf.inf;

import android.util.Log;

public class Logger {
    private static final String TAG = "MPosManager";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, msg);
    }
}
