/*
 * Callback contract with a single method that shows the lock screen.
 */
package com.gallatix.bank.global.lock;

public interface LockScreenListener
{
	void showLockScreen();
	
}
