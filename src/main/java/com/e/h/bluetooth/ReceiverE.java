/*
 * Passes Bluetooth discovery and disconnect broadcasts directly to the card reader's listener. A
 * found device goes to onDeviceFound, and an ACL disconnect becomes onStatusChanged(100). Every
 * broadcast that arrives before a listener is set is logged as an error and dropped.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalratec.log.TymLogger;

class ReceiverE extends BroadcastReceiver {

	final BluetoothCardReader2 reader;

	ReceiverE(BluetoothCardReader2 reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is checked once up front, so neither branch below needs its own null check.
		if (reader.listener == null) {
			TymLogger.logError("未设置监听");
			return;
		}
		if (intent.getAction().equals("android.bluetooth.device.action.FOUND")) {
			BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			String s = "发现设备:" + bluetoothdevice.getName();
			TymLogger.logDebug(s);
			reader.listener.onDeviceFound(bluetoothdevice);
			return;
		}
		if (intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED")) {
			TymLogger.logDebug("收到蓝牙断开连接的广播");
			// Status 100 signals the lost Bluetooth link, matching the code the other receivers
			// use.
			reader.listener.onStatusChanged(100);
		}
	}
}
