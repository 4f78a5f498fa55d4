/*
 * Receives Bluetooth broadcasts for the first POS manager and forwards them straight to its
 * listener on the thread that delivers the broadcast. A found device is passed on as the device
 * object, and an ACL disconnect becomes status 100.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.icardpay.wyzf.inf.Logger;

class DiscoveryReceiver extends BroadcastReceiver {

    final BluetoothPosManager manager;

    DiscoveryReceiver(BluetoothPosManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A FOUND broadcast carries the discovered device in the EXTRA_DEVICE extra. It returns
        // here, so the disconnect check runs only for other actions.
        if (intent.getAction().equals("android.bluetooth.device.action.FOUND")) {
            BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            String s = "发现设备:" + bluetoothdevice.getName();
            Logger.d(s);
            manager.listener.RemoteBTDevice(bluetoothdevice);
            return;
        }
        if (intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            Logger.d("收到蓝牙断开连接的广播");
            // A disconnect is reported to the listener as status code 100.
            manager.listener.onStatus(100);
        }
    }
}
