/*
 * Queues found-device and disconnect broadcasts as messages on the mPOS manager's handler, which
 * EventHandlerB then delivers to the status listener. A discovered device becomes message 1002
 * with the device attached, and an ACL disconnect becomes the connect-result message carrying 100.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.icardpay.wyzf.inf.Logger;

class ReceiverD extends BroadcastReceiver {

    final BluetoothMPosManager manager;

    ReceiverD(BluetoothMPosManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message;
        if (intent.getAction().equals("android.bluetooth.device.action.FOUND"))
        {
            BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            String s = "发现设备:" + bluetoothdevice.getName();
            Logger.d(s);
            // The message targets the manager's handler, so the listener call is deferred to that
            // handler's thread.
            message = manager.handler.obtainMessage(1002, bluetoothdevice);
            message.sendToTarget();
        } else if (intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED"))
        {
            Logger.d("收到蓝牙断开连接的广播");
            // The value is boxed as an Integer so EventHandlerB's cast succeeds.
            message = manager.handler.obtainMessage(BluetoothMPosManager.MSG_CONNECT_RESULT, Integer.valueOf(100));
            message.sendToTarget();
        }
    }
}
