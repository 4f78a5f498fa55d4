/*
 * Receives every BLE event from the manager, each wrapped in one BleResult.
 */
package com.mobile.pos.lib.BLE;

public interface BleEventListener {
	void onMessage(BleResult result);
}
