// Stand-in for the face liveness SDK's logger (one type for the util and obfuscated "g" copies).
package cn.welvarex.liveness.util;

import android.util.Log;

public class Logger2 {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String method, String name, int value) {
        Log.d(tag, method + " " + name + "=" + value);
    }
}
