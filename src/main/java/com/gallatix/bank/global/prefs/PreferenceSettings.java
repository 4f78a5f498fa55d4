/*
 * Singleton implementation of AppSettings. Each value is stored in PreferenceManager under a fixed
 * string key and read back with a per-setting default, and the returned Object is cast to the
 * expected type. Saving the lock time also restarts BankApp's screen timeout manager when one
 * exists. getAppInfo assembles the installed version name and the stored server and update fields
 * into one AppInfo.
 */
package com.gallatix.bank.global.prefs;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.prefs.model.AppInfo;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.utils.common.PreferenceManager;

public class PreferenceSettings implements AppSettings 
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PreferenceSettings instance;
	
	private final String fingerLockKey;

	private final String fingerLockCellsKey;

	private final String fingerLockTimeKey;
	
	/**
	 * 锁屏定时3分钟
	 */
	private final int fingerLockTimeoutMillis = 180000;
	
	private final String accountProtectKey;
	
	private final String screenShotKey;

	private final String pushInfoKey;

	private final String serviceAppUrlKey;

	private final String nativeAppInfoKey;
	
	private final String serviceAppSizeKey;
	
	private final String serviceVersionKey;
	
	private final String appForceUpdateKey;

	/**
	 * Default for the finger-lock cells and the native app info when nothing is stored.
	 */
	private final String placeholderOne = "";

	/**
	 * Default for the service app URL when nothing is stored.
	 */
	private final String placeholderTwo = "";
	
	/**
	 * 记录系统设置状态
	 */
	private final String systemInfoKey;
	/**
	 * Default returned by getSystemInfo when no system info has been saved.
	 */
	private final String defaultSystemInfo = "0000000000000";
	
	public static PreferenceSettings getInstance()
	{
		if (instance == null)
		{
			instance = new PreferenceSettings();
		}
		return instance;
	}
	
	private PreferenceSettings()
	{
		// The keys are plain strings, so renaming one leaves values saved under the old key
		// unreachable.
		fingerLockKey = "finger lock sp key";
		fingerLockCellsKey = "finger lock cells sp key";
		fingerLockTimeKey = "finger lock time sp key";
		accountProtectKey = "account protect sp key";
		screenShotKey = "screen shot sp key";
		pushInfoKey = "push info sp key";
		serviceAppUrlKey = "app service app url key";
		nativeAppInfoKey = "app native app info key";
		serviceAppSizeKey = "app service app size key";
		serviceVersionKey = "app service version key";
		appForceUpdateKey = "app update is force key";
		systemInfoKey = "system info key";
	}

	@Override
	public void setFingerLockEnabled(boolean enabled) 
	{
		PreferenceManager.save(fingerLockKey, enabled);
	}

	@Override
	public boolean isFingerLockEnabled() 
	{
		// The cast throws ClassCastException if the object stored under this key is not a Boolean.
		// The same holds for each typed getter below.
		return (Boolean)PreferenceManager.get(fingerLockKey, false);
	}

	@Override
	public void setFingerLockTime(int timeout) 
	{
		PreferenceManager.save(fingerLockTimeKey, timeout);
		
		// The value is saved before the restart, so a restart that reads the setting sees the new
		// timeout. The null check covers the time before the manager is set up.
		if (BankApp.screenTimeoutManager != null)
		{
			BankApp.screenTimeoutManager.restartTimer();
		}
	}

	@Override
	public int getFingerLockTime() 
	{
		return (Integer)PreferenceManager.get(fingerLockTimeKey, fingerLockTimeoutMillis);
	}

	@Override
	public void setFingerLockCells(String cells) 
	{
		PreferenceManager.save(fingerLockCellsKey, cells);
	}

	@Override
	public String getFingerLockCells() 
	{
		return (String)PreferenceManager.get(fingerLockCellsKey, placeholderOne);
	}
	
	@Override
	public void setAccountProtect(boolean strategy) 
	{
		PreferenceManager.save(accountProtectKey, strategy);
	}
	
	@Override
	public boolean isAccountProtect() 
	{
		// Account protection and push info default to true when unset, while the other boolean
		// settings default to false.
		return (Boolean)PreferenceManager.get(accountProtectKey, true);
	}
	
	@Override
	public void setScreenShot(boolean catchable) 
	{
		PreferenceManager.save(screenShotKey, catchable);
	}
	
	@Override
	public boolean isScreenShot() 
	{
		return (Boolean)PreferenceManager.get(screenShotKey, false);
	}
	
	@Override
	public void setPushInfo(boolean enabled) 
	{
		PreferenceManager.save(pushInfoKey, enabled);
	}
	
	@Override
	public boolean isPushInfo() 
	{
		return (Boolean)PreferenceManager.get(pushInfoKey, true);
	}
	
	private String currentVersionName()
	{
		return PhoneUtil.getVersionName();
	}
	
	@Override
	public AppInfo getAppInfo() 
	{
		String current = currentVersionName();

		String service = getServiceVersion();

		String version = getNativeAppInfo();

		String size = getServiceAppSize();

		String url = getServiceAppUrl();

		// The constructor receives current, service, native info, size and URL in that order, so
		// the order must match AppInfo's parameters.
		return new AppInfo(current, service, version, size, url);
	}

	@Override
	public void setNativeAppInfo(String version)
	{
		PreferenceManager.save(nativeAppInfoKey, version);
	}

	@Override
	public String getNativeAppInfo() 
	{
		return (String)PreferenceManager.get(nativeAppInfoKey, placeholderOne);
	}
	
	@Override
	public void setServiceVersion(String version)
	{
		PreferenceManager.save(serviceVersionKey, version);
	}

	@Override
	public String getServiceVersion() 
	{
		// The server version defaults to the installed version name, so the two compare equal
		// until a server version is saved.
		return (String)PreferenceManager.get(serviceVersionKey, currentVersionName());
	}
	
	@Override
	public void setServiceAppSize(String size)
	{
		PreferenceManager.save(serviceAppSizeKey, size);
	}

	@Override
	public String getServiceAppSize() 
	{
		// The app size defaults to "0" when no size has been saved.
		return (String)PreferenceManager.get(serviceAppSizeKey, "0");
	}
	
	@Override
	public void setServiceAppUrl(String url) 
	{
		PreferenceManager.save(serviceAppUrlKey, url);
	}
	
	@Override
	public String getServiceAppUrl() 
	{
		return (String)PreferenceManager.get(serviceAppUrlKey, placeholderTwo);
	}

	@Override
	public void setAppForceUpdate(boolean update) 
	{
		PreferenceManager.save(appForceUpdateKey, update);
	}

	@Override
	public boolean isAppForceUpdate() 
	{
		return (Boolean)PreferenceManager.get(appForceUpdateKey, false);
	}
	
	@Override
	public String getSystemInfo() {
		return (String)PreferenceManager.get(systemInfoKey, defaultSystemInfo);
	}
	
	@Override
	public void setSystemInfo(String info) {
		PreferenceManager.save(systemInfoKey, info);
	}
}
