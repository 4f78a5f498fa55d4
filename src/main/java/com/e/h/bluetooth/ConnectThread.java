/*
 * Runs one connection attempt off the caller's thread. It connects the owner's DeviceProxy using
 * the owner's application context, configures it for the MAC, and then checks whether the device
 * is available. Only a failure is signalled back, by clearing owner.connecting. Success is seen by
 * the owner's polling of the connection flags, so owner.context must already be set by init().
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.zalratec.config.DeviceConfigurator;
import com.zalratec.log.TymLogger;

class ConnectThread extends Thread{
	
	/**
	 * 控制类的句柄
	 */
	final BluetoothCardReader owner;
	
	/**
	 * 设备类型标识
	 */
	final String deviceType;
	
	/**
	 * 设备地址
	 */
	final String mac;
	
	/**
	 * 设备对象
	 */
	final BluetoothDevice device;
	
	/**
	 * 构造器
	 * @param owner 控制类的句柄
	 * @param deviceType 设备的类型
	 * @param mac 设备地址
	 * @param device 设备对象
	 */
	ConnectThread(BluetoothCardReader owner,String deviceType,String mac,BluetoothDevice device){
		this.owner=owner;
		this.deviceType=deviceType;
		this.mac=mac;
		this.device=device;
	}
	
	@Override
	public void run() {
		// Gives this worker thread a Looper before the proxy is used on it.
		Looper.prepare();
		//连接设备	
        owner.reader.connect(owner.context.getApplicationContext(),new Object[]{ "BlueToothDevice" ,null , deviceType , 0 , 0x00 , "cancelDiscovery"});
        //配置设备
        DeviceConfigurator.configure(owner.reader,mac);
        
        //判断连接结果
        if(owner.reader.isAvailable(device)){
        	// Success is only logged here, because the owner detects it through
        	// isDeviceConnected().
        	TymLogger.logDebug("设备连接成功(蓝牙)");
        }else{
        	TymLogger.logDebug("设备连接失败(蓝牙)");
        	// connecting is volatile, so the waiting loop in connect() sees this write and returns
        	// false.
        	owner.connecting=false;
        }
	}
	
}
