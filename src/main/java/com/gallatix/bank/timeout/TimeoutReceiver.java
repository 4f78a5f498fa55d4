/*
 * Passes session-timeout notices through the app as a broadcast. sendTimeout stores a message in a
 * static field and broadcasts an intent with this class's action. Every registered instance
 * receives it and calls onTimeout, which reacts according to the current activity. register and
 * unregister check a per-instance flag, so a repeated register does not add the receiver twice and
 * unregister is skipped when nothing was registered.
 */
package com.gallatix.bank.timeout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.mainpage.MainPageRefreshCallback;
import com.gallatix.bank.network.BaseNetworkReceiver;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

/**
* @ClassName: TimeoutReceiver 
* @Description: 超时的广播接收
*
 */
public class TimeoutReceiver extends BaseNetworkReceiver implements TimeoutListener {
	private static final String TAG = "TimeoutReceiver";
	/**
	 * Built when the class loads by joining the package name and the class name with no separator,
	 * so BankApp must already exist at first use.
	 */
	private static final String ACTION = BankApp.getInstance().getPackageName() + TimeoutReceiver.class.getName();
	private boolean registered = false;
	private static String message="";

	public TimeoutReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// Broadcasts with any other action are ignored.
		if (ACTION.equals(action)) {
			LogFactory.e(TAG, "onReceive");
			onTimeout();
		}

	}

	/**
	 * 注册广播
	 * @param context
	 */
	@Override
	public void register(Context context) {
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * 注销广播
	 * @param context
	 */
	@Override
	public void unregister(Context context) {
		if (registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	/**
	 * 通过广播发送会话过期消息
	 * @param msg
	 */
	public static void sendTimeout(String msg) {
		// A null message is replaced by a default tip string; an empty string is kept as it is.
		if(msg==null){
			msg=ValueUtil.getString(R.string.string_timeout_manager_tip01);
		}
		message=msg;
		Intent intent = new Intent(ACTION);
		// Delivered to each registered receiver, and each one runs onTimeout.
		BankApp.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onTimeout() {
		
		// Main-page screens refresh in place, and other title-bar screens go to the main page and
		// send the timeout again. A screen already finishing, any other activity, or none, is left alone.
		if(BankApp.getInstance().currentActivity != null && BankApp.getInstance().currentActivity instanceof MainPageRefreshCallback){
			((MainPageRefreshCallback) BankApp.getInstance().currentActivity).refreshPage();
		}else if(BankApp.getInstance().currentActivity != null && BankApp.getInstance().currentActivity instanceof TitleBarActivity && !BankApp.getInstance().currentActivity.isFinishing()){
			((TitleBarActivity) BankApp.getInstance().currentActivity).turnToLogin();
		}
		
	}
	
}
