/*
 * Carries UI refresh requests as in-app broadcasts. The static senders post the update action
 * limited to this app's package. onReceive hands the enclosed MessageEntity to the current
 * activity only when its activityId equals that activity's saved id. register and unregister track
 * a flag, so repeated calls add or remove the receiver only once.
 */
package com.gallatix.bank.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

import com.gallatix.bank.base.BaseActivity;
import com.gallatix.bank.constant.GlobalConstant;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.network.BaseNetworkReceiver;
import com.gallatix.bank.utils.common.LogFactory;

public class RefreshUiReceiver extends BaseNetworkReceiver {

    private static final String logTag = "b";
    /**
     * This flag prevents registering twice and unregistering when not registered, which
     * unregisterReceiver would reject with IllegalArgumentException.
     */
    private boolean registered = false;
    public static String updateUiAction = GlobalConstant.UPDATE_UI_ACTION;
    public static String refreshModelKey = "REFRESH_UI_MODEL_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Bundle extras = intent.getExtras();
        if (updateUiAction.equals(intentAction) && extras != null) {
            Serializable modelObj = extras.getSerializable(refreshModelKey);
            if (modelObj instanceof MessageEntity) {
                refreshActivity((MessageEntity) extras.getSerializable(refreshModelKey));
                return;
            }
        }
        // Any other action, missing extras or a payload of another type falls through with null,
        // which only logs the not-foreground message.
        refreshActivity((MessageEntity) null);
    }

    private void refreshActivity(MessageEntity msgEntity) {
        // currentActivity is cast to BaseActivity; if it is null, the method goes straight to the
        // error log.
        BaseActivity mActivity = (BaseActivity) BankApp.getInstance().currentActivity;
        String activityId = msgEntity != null ? msgEntity.getActivityId() : null;

        if (mActivity != null) {
            String savedId = mActivity.getmActivityId();

            LogFactory.d(logTag, "Call back to refresh activity UI,              " +
                    "compare " + activityId + " delivered with " + savedId + " saved in BankApp.");
            // Both ids must be present and equal: a delivered "a1" against a saved "a1" refreshes,
            // while a null delivered id never does.
            if (activityId != null && activityId.equals(savedId)) {
                mActivity.refreshWithException(msgEntity);
                return;
            }
        }
        LogFactory.e(logTag, "The activity is not on foregroud.");
    }

    public static void sendRefresh() {
        Intent intent = new Intent(updateUiAction);
        // setPackage keeps the broadcast inside this app, and with no extras attached the receiver
        // passes null on.
        intent.setPackage(BankApp.getInstance().getPackageName());
        BankApp.getInstance().sendBroadcast(intent);
    }

    public static void sendRefreshWithExtras(Bundle bundle) {
        Intent intent = new Intent(updateUiAction);
        // A null bundle sends the same intent as sendRefresh.
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setPackage(BankApp.getInstance().getPackageName());

        BankApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public void register(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(updateUiAction);
            // From API 33 a context-registered receiver must declare whether it is exported, and
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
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
