/*
 * Turns Bluetooth and audio broadcasts into handler messages for the third POS manager, so
 * listener calls happen on the handler's thread rather than in the receiver. A found device
 * becomes message 1002 and an ACL disconnect becomes the connect-result message with value 100.
 * Audio events are only logged.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.icardpay.wyzf.inf.Logger;

class ReceiverC extends BroadcastReceiver {

    final BluetoothPosManager3 manager;

    ReceiverC(BluetoothPosManager3 manager) {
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
			// Message 1002 carries the BluetoothDevice for EventHandler to pass to RemoteBTDevice.
			message = manager.handler.obtainMessage(1002, bluetoothdevice);
			message.sendToTarget();
		} else if (intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED"))
		{
			Logger.d("收到蓝牙断开连接的广播");
			// Boxed as an Integer because EventHandler casts the message object back to Integer.
			message = manager.handler.obtainMessage(BluetoothPosManager3.MSG_CONNECT_RESULT, Integer.valueOf(100));
			message.sendToTarget();
		} else if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
			Logger.d("收到音频孔拔出的广播");
		}
		// This check runs after the action chain for every broadcast, so any intent with a "state"
		// extra equal to 1 logs the audio-jack message, whatever its action.
		if (intent.hasExtra("state"))
		if (intent.getIntExtra("state", 0) == 1)
			Logger.d("收到音频孔插入的广播");
	}
}
