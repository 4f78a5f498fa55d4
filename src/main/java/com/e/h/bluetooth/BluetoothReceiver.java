/*
 * Passes two Bluetooth broadcasts to the owning reader's listener: each discovered device goes to
 * onDeviceFound, and any ACL disconnect becomes status code 100.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalratec.log.TymLogger;

/**
 * 蓝牙广播接收者
 *
 */
class BluetoothReceiver extends BroadcastReceiver{
	
	/**
	 * 控制类的句柄
	 */
	final BluetoothCardReader owner;

	/**
	 * 构造器
	 * @param owner
	 */
	BluetoothReceiver(BluetoothCardReader owner){
		this.owner=owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// owner.listener is read on every broadcast, so after release() clears it, broadcasts are
		// only logged.
		if(owner.listener!=null){
			if(intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) { 
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
				TymLogger.logDebug("发现设备:"+device.getName());
				owner.listener.onDeviceFound(device);
			}else if(intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
				//蓝牙断开连接的广播
				TymLogger.logDebug("收到蓝牙断开连接的广播");
				owner.listener.onStatusCode(100);
				return;
			}
		}else{
			TymLogger.logError("未设置监听");
			return;
		}

	}
	
}
