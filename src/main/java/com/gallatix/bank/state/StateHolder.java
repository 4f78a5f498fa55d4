/*
 * Holds one process-wide boolean flag in a lazily created single instance. The flag starts false
 * until setEnabled changes it.
 */
package com.gallatix.bank.state;

/**
 * 
 *         状态保持者类
 * 
 */
public class StateHolder {

	private boolean enabled;

	private static StateHolder instance;

	public static StateHolder getInstance() {
		if (instance == null) {
			instance = new StateHolder();
		}

		return instance;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
