/*
 * Callback contract with a single method that restarts the app.
 */
package com.gallatix.bank.global.error;

public interface RestartListener
{
	void restart();

}
