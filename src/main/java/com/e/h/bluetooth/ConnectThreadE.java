/*
 * Connects a card reader's channel to one Bluetooth device on a worker thread, in the same order
 * as the manager threads: connect, configure for the MAC, then check availability. Results go to
 * the reader's logger, and a failure clears the reader's connecting flag.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.zalratec.config.DeviceConfigurator;
import com.zalratec.log.TymLogger;

class ConnectThreadE extends Thread {
    final String        mac;
    final BluetoothDevice device;
    final String        deviceType;
    final BluetoothCardReader2      reader;

    ConnectThreadE(BluetoothCardReader2 reader, String deviceType, String mac, BluetoothDevice device) {
        super();
        this.reader   = reader;
        this.mac      = mac;
        this.deviceType     = deviceType;
        this.device = device;
    }

	@Override
	public void run() {
		// Gives this worker thread a Looper for any Handler created during the channel calls.
		Looper.prepare();
		// Stop discovery and prepare the channel before connecting
		reader.channel.connect(reader.context.getApplicationContext(), (new Object[] { "BlueToothDevice", null, deviceType, Integer.valueOf(0), Integer.valueOf(0), "cancelDiscovery" }));
		DeviceConfigurator.configure(reader.channel, mac);
		if (reader.channel.isAvailable(device)) {
			TymLogger.logDebug("设备连接成功(蓝牙)");
		} else {
			TymLogger.logDebug("设备连接失败(蓝牙)");
			// Only the failure branch resets the flag, so a successful connect keeps the flag's
			// earlier value.
			reader.connecting = false;
		}
	}
}
