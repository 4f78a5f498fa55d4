/*
 * Opens the gesture password screen when an in-app lock broadcast arrives. broadcastLock sends an
 * intent limited to this package, carrying a random token under the action key. onReceive acts
 * only when the service locator is enabled, the action and token both match, and the last
 * logged-in user's stored login type is "1". showLockScreen then starts UserSetLock over the
 * current activity. register and unregister share a flag so each takes effect once.
 */
package com.gallatix.bank.global.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.config.ConfigProviderImpl;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.UserSetLock;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.network.BaseNetworkReceiver;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.UUID;

/**
 * 屏幕锁
 */
public class LockScreenReceiver extends BaseNetworkReceiver implements LockScreenListener
{
	private static final String action;
	private static final String tag = "b";
	private static String message = "";
	private static final String token = UUID.randomUUID().toString();

	static
	{
		// The action is a fixed string here, unlike the package-based action in AppErrorReceiver.
		action = "com.gallatix.bank.global.g.b";
	}

	private boolean registered = false;

	public LockScreenReceiver()
	{
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The && operators short-circuit, so LoginCache is queried only after the locator, action
		// and token checks have all passed.
		if (ServiceLocator.isEnabled() && action.equals(intent.getAction())
				&& token.equals(intent.getStringExtra(action))
				&& "1".equals(LoginCache.getInstance().getLoginType(LoginCache.getInstance().getLastLoginUsername())))
		{
			showLockScreen();
		}
	}

	@Override
	public void register(Context context)
	{
		if (!registered)
		{
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void unregister(Context context)
	{
		if (registered)
		{
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	public static void broadcastLock(String message)
	{
		// A null message falls back to the lock tip string from resources.
		LockScreenReceiver.message = (message == null) ? ValueUtil
				.getString(R.string.string_ScreenManager_tip01) : message;
		Intent intent = new Intent(action);
		intent.setPackage(BankApp.getInstance().getPackageName());
		intent.putExtra(action, token);
		BankApp.getInstance().sendBroadcast(intent);
	}

	@Override
	public void showLockScreen()
	{
		/***************** 弹出手势密码界面 *****************/
		
		// 当前界面存在且不是手势密码界面时才弹出
		if(BankApp.getInstance().currentActivity != null && !(BankApp.getInstance().currentActivity instanceof UserSetLock))
		{
			// The screen is launched in the HAVE_PASS_LOCK state, with the login ID from the
			// config data provider under the key "user name intent key".
			Intent intent = new Intent(BankApp.getInstance().currentActivity, UserSetLock.class)
				.putExtra("state", UserSetLock.GestureState.HAVE_PASS_LOCK)
				.putExtra("user name intent key",
						ConfigProviderImpl.getInstance().getDataProvider().getLoginID());

			// setFlags replaces any earlier flags, and FLAG_ACTIVITY_SINGLE_TOP reuses a
			// UserSetLock that is already on top of the task instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			BankApp.getInstance().currentActivity.startActivity(intent);
		}
	}
	
}
