// Stand-in for the in-house chat SDK's application context holder (set by AppManager.getInstance).
package com.pelnoren.sdk.util;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void set(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context get() {
        return context;
    }
}
