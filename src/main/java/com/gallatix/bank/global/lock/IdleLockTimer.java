/*
 * Runs a one-shot idle countdown: after the finger-lock time, a daemon Timer sends a Message with
 * what = 1 to the Handler that created the singleton. restartTimer cancels any pending countdown
 * and schedules a new one, reading the current timeout from PreferenceSettings each time.
 * cancelTimer stops it without rescheduling.
 */
package com.gallatix.bank.global.lock;

import android.os.Handler;
import android.os.Message;

import com.gallatix.bank.global.prefs.PreferenceSettings;

import java.util.Timer;
import java.util.TimerTask;

public class IdleLockTimer{
	
	private static Timer timer;
	
	private static Handler handler;
	
	/**
	 * 超时时长
	 */
	private int timeoutMillis = PreferenceSettings.getInstance().getFingerLockTime();

	private static IdleLockTimer instance;

	/**
	 * The handler argument is used only on the first call; later calls return the existing
	 * instance and ignore their argument.
	 */
	public static IdleLockTimer getInstance(Handler handler) {
		if (instance == null) {
			instance = new IdleLockTimer(handler);
		}
		return instance;
	}

	private IdleLockTimer(Handler handler) {
		IdleLockTimer.handler = handler;
	}

	/**
	 * Schedule a timing task
	 */
	private void scheduleTimer() {
		// The setting is read again on every schedule, so a changed timeout applies to the next
		// countdown.
		timeoutMillis = PreferenceSettings.getInstance().getFingerLockTime();
		// Passing true makes the timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);

		if (timer != null) {
			timer.schedule(new TimerTask() {
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}, timeoutMillis);
		}
	}

	/**
	 * Restart the timing task
	 */
	public void restartTimer() {
		cancelTimer();
		scheduleTimer();
	}

	/**
	 * Cancel Timer
	 */
	public void cancelTimer() {
		if (timer != null)
			timer.cancel();
		// A cancelled Timer cannot schedule again (it throws IllegalStateException), so it is
		// dropped and scheduleTimer builds a new one.
		timer = null;
	}
}
