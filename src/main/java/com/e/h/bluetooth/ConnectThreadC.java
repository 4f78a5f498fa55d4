/*
 * Connects a third POS manager to a device by initialising its connector with the device name and
 * connecting to the device's address. The MAC configuration is applied to the manager's APDU
 * channel, not to the connector, and a failed connect clears the manager's pending flag.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.icardpay.wyzf.inf.Logger;
import com.zalratec.config.DeviceConfigurator;

class ConnectThreadC extends Thread {
    final String mac;
    final BluetoothDevice device;
    final String name;
    final BluetoothPosManager3 manager;

    ConnectThreadC(BluetoothPosManager3 manager, String name, String mac, BluetoothDevice device) {
        super();
        this.manager = manager;
        this.mac = mac;
        this.name = name;
        this.device = device;
    }

	@Override
	public void run() {
		// Gives this worker thread a Looper for any Handler created during init or connect.
		Looper.prepare();
		manager.connector.init("BlueToothDevice", this.name);
        DeviceConfigurator.configure(manager.apduChannel, mac);
		// The connector uses the address read from the BluetoothDevice, not the mac field passed
		// to the constructor.
		if (manager.connector.connect(device.getAddress()))
		{
			Logger.d("设备连接成功(蓝牙)");
		} else {
			Logger.d("设备连接失败(蓝牙)");
			manager.pending = false;
		}
	}
}
