/*
 * Declares the BLE operations offered to callers: scanning, connecting, disconnecting, a blocking
 * write returning the reply, and event delivery.
 */
package com.mobile.pos.lib.BLE;

import java.util.List;

public interface BleController {
		void connect(String deviceAddress);
		void setListener(BleEventListener listener);
		void startScan(List<String> devices,long timeout);
		void disconnect(String deviceAddress);
		void stopScan();
		byte[] write(byte[] cmd,int timeout);
}
