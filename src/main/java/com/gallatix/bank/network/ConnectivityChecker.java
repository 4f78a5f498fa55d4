/*
 * Reports whether an active network exists and is connected, answering false when the connectivity
 * service cannot be obtained.
 */
package com.gallatix.bank.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查
 */
public class ConnectivityChecker {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is present but not
        // yet connected is also false.
        return info != null && info.isConnected();
    }
}
