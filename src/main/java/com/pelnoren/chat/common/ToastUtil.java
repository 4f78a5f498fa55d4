package com.pelnoren.chat.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helpers for strings and string resources; only the String overload switches to the main
 * thread.
 */
public class ToastUtil {

    /**
     * Callable from any thread: off the main thread, the toast is posted to it.
     */
    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call to the main looper, where the second pass skips this branch
            // and shows the toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload and showLongToast do not switch threads, so they must be called on a thread
     * with a Looper, normally the main thread.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
