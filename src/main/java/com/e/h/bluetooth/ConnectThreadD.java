/*
 * Performs the connect, configure and availability-check sequence against the channel of the mPOS
 * manager. On failure it logs and clears the manager's connecting flag; on success it only logs.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.icardpay.wyzf.inf.Logger;
import com.zalratec.config.DeviceConfigurator;

class ConnectThreadD extends Thread {
    final String        mac;
    final BluetoothDevice bluetoothDevice;
    final String        deviceType;
    final BluetoothMPosManager      manager;

    ConnectThreadD(BluetoothMPosManager manager, String deviceType, String mac, BluetoothDevice bluetoothDevice) {
        super();
        this.manager   = manager;
        this.mac       = mac;
        this.deviceType = deviceType;
        this.bluetoothDevice       = bluetoothDevice;
    }

    @Override
    public void run() {
        // Gives this worker thread a Looper, so any Handler created on it during the connect call
        // has one to bind to.
        Looper.prepare();
        // Stop discovery and prepare the channel before connecting
        manager.channel.connect(manager.context.getApplicationContext(), (new Object[]{
                "BlueToothDevice", null, deviceType, Integer.valueOf(0), Integer.valueOf(0), "cancelDiscovery"
        }));
        DeviceConfigurator.configure(manager.channel, mac);
        if (manager.channel.isAvailable(bluetoothDevice)) {
            Logger.d("设备连接成功(蓝牙)");
            return;
        }
        Logger.d("设备连接失败(蓝牙)");
        // Only reached when the availability check fails; success returns early and leaves the
        // flag untouched.
        manager.connecting = false;
    }
}
