/*
 * Contract for app settings that persist: the finger-lock switch, timeout and cell pattern;
 * account protection; screenshot and push toggles; the client and server version and update data;
 * and a system info string. Most members are setter and getter pairs, while getAppInfo bundles the
 * version and update values into one AppInfo.
 */
package com.gallatix.bank.global.prefs;

import com.gallatix.bank.global.prefs.model.AppInfo;

public interface AppSettings 
{
	void setFingerLockEnabled(boolean enabled);
	
	boolean isFingerLockEnabled();
	
	void setFingerLockTime(int timeout);
	
	int getFingerLockTime();

	void setFingerLockCells(String cells);
	
	String getFingerLockCells();

	void setAccountProtect(boolean strategy);
	
	boolean isAccountProtect();

	void setScreenShot(boolean catchable);
	
	boolean isScreenShot();
	
	void setPushInfo(boolean enabled);
	
	boolean isPushInfo();
	
	AppInfo getAppInfo();
	
	void setNativeAppInfo(String version);
	
	String getNativeAppInfo();
	
	void setServiceVersion(String version);
	
	String getServiceVersion();
	
	void setServiceAppSize(String size);
	
	String getServiceAppSize();
	
	void setServiceAppUrl(String url);
	
	String getServiceAppUrl();
	
	void setAppForceUpdate(boolean update);
	
	boolean isAppForceUpdate();
	
	
	void setSystemInfo(String info);
	
	String getSystemInfo();
}
