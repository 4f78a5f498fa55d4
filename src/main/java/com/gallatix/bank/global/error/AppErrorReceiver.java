/*
 * Signals a fatal data error inside the app and shuts the app down shortly after the signal
 * arrives. broadcastError sends an intent limited to this package, carrying a random token under
 * the action key. onReceive restarts only when both the action and that token match, so only
 * intents sent by broadcastError in this same process pass. register and unregister share a flag
 * so each takes effect once.
 */
package com.gallatix.bank.global.error;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.network.BaseNetworkReceiver;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.UUID;

public class AppErrorReceiver extends BaseNetworkReceiver implements RestartListener
{
	private static final String action;
	private static final String tag = "b";
	private static String errorMessage = "";
	private static final String token = UUID.randomUUID().toString();

	static
	{
		// The package name is joined directly to the fully qualified class name, with no
		// separator, once at class load, so the BankApp instance must already exist by then.
		action = BankApp.getInstance().getPackageName() + AppErrorReceiver.class.getName();
	}

	private boolean registered = false;

	public AppErrorReceiver()
	{
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (action.equals(intent.getAction()) && token.equals(intent.getStringExtra(action)))
		{
			LogFactory.e(tag, "onReceive");
			restart();
		}
	}

	@Override
	public void register(Context context)
	{
		// The flag stops a second registerReceiver call, and also an unregisterReceiver call on a
		// receiver that is not registered, which Android rejects with IllegalArgumentException.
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

	public static void broadcastError(String message)
	{
		// A null message falls back to the restart prompt string from resources.
		errorMessage = (message == null) ? ValueUtil.getString(R.string.string_app_data_error_restart) : message;
		Intent intent = new Intent(action);
		// setPackage restricts delivery to components of this app.
		intent.setPackage(BankApp.getInstance().getPackageName());
		intent.putExtra(action, token);
		BankApp.getInstance().sendBroadcast(intent);
	}

	@Override
	public void restart()
	{
		
		// The Handler binds to the calling thread's Looper, and shutdownApp runs 300 ms after
		// restart is called.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				BankApp.getInstance().shutdownApp();
			}
		}, 300);
	}
}
