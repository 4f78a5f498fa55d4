/*
 * Reuses one static Toast so a new call replaces the shown text; the first call's context is kept
 * for all later ones.
 */
package com.pelnoren.download.cache;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;

    public static void show(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
