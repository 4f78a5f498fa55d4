/*
 * Tracks connectivity for the app. Once registered, it receives both the system connectivity
 * broadcast and its own network-error broadcast. On a connectivity change it writes the current
 * availability into BankApp's shared enabled flag. register and unregister should be paired on the
 * same Context, and sendNetErrorBroadcast sends the error broadcast through the application
 * instance.
 */
package com.gallatix.bank.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.gallatix.bank.global.BankApp;

/** 网络监听广播接收器 */
public class NetworkStateReceiver extends BaseNetworkReceiver {

    public static String netErrorAction = "com.magicpoint.mobile.bank.NET_ERROR_ACTION";

    private static final String TAG = "NetworkStateReceiver";

    /**
     * Stops a second register call from adding the receiver twice, and stops unregister from
     * running when nothing is registered; Android's unregisterReceiver throws for a receiver it
     * does not hold.
     */
    private boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (ConnectivityChecker.isNetworkAvailable(BankApp.getInstance())) {
                BankApp.getInstance().enabled = true;
            } else {
                BankApp.getInstance().enabled = false;
            }
        } else if (netErrorAction.equals(action)) {

        }
    }

    public static void sendNetErrorBroadcast() {
        Intent i = new Intent(netErrorAction);
        BankApp.getInstance().sendBroadcast(i);
    }

    @Override
    public void register(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(netErrorAction);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }

}
