/*
 * Relays a server-state-changed signal through an Android broadcast. sendStateBroadcast emits an
 * intent with this class's action string. Once register has added this receiver with a filter for
 * that action, onReceive forwards the signal to the application's current activity when that
 * activity implements ServiceStateListener. Nothing reaches the listener before register or after
 * unregister.
 */
package com.gallatix.bank.framework.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.network.BaseNetworkReceiver;
import com.gallatix.bank.utils.common.LogFactory;

/**
 * 功能描述：服务器状态广播 <br>
 */
public class ServiceStateReceiver extends BaseNetworkReceiver {
    private static final String TAG = "ServiceStateReceiver";

    // 服务器状态更新的广播類型
    private static final String ACTION_SERVICE_STATE = "com.gallatix.bank.framework.b.a";

    public interface ServiceStateListener {
        void onServiceStateChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogFactory.d(TAG, "Receiving action named " + action);
        if (ACTION_SERVICE_STATE.equals(action)) {
            // currentActivity is read at receive time, so only the activity the app holds as
            // current then is notified. One that does not implement the listener is skipped
            // silently.
            if (BankApp.getInstance().currentActivity instanceof ServiceStateListener) {
                ((ServiceStateListener) BankApp.getInstance().currentActivity).onServiceStateChanged();

            }
        }

    }

    public static void sendStateBroadcast() {

        Intent intent = new Intent(ACTION_SERVICE_STATE);
        BankApp.getInstance().sendBroadcast(intent);

    }

    @Override
    public void register(Context context) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SERVICE_STATE);
        LogFactory.d(TAG, "ServiceStateManager registerReceiver!");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void unregister(Context context) {

        LogFactory.d(TAG, "ServiceStateManager unRegisterReceiver!");
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // each call must pair with an earlier register.
        context.unregisterReceiver(this);
    }


}
