/*
 * Declares the calls for a Bluetooth card reader: adapter switching, scanning, bonding,
 * connecting, and two reads that return int status codes (loadDeviceInfo and checkCard), with
 * string getters for the device and card fields.
 */
package com.zalratec.log;

import android.content.Context;

import java.util.ArrayList;

/**
 * 蓝牙读卡器接口：连接、配对管理、读设备信息及卡片信息。结果通过 BluetoothListener 回调。
 */
public interface CardReaderApi
{
	public boolean init(Context context, BluetoothListener listener);

	public boolean connect(String address);

	public void disconnect();

	public void release();

	public boolean clearBond(String mac);

	/**
	 * Returns a raw ArrayList, so the element type is not fixed by this interface.
	 */
	public ArrayList getBondedDevices();

	public boolean clearAllBonds();

	public int checkReader();

	/** 刷卡: 终端编号, 刷卡模式, 超时(分钟) */
	public int checkCard(String terminalId, int mode, int minute);

	public boolean enableBluetooth();

	public boolean disableBluetooth();

	public boolean isBluetoothEnabled();

	public boolean isDeviceConnected();

	public boolean startScan();

	public boolean stopScan();

	public boolean isScanning();

	public void unregister();

	public void setLogEnabled(boolean enable);

	public int loadDeviceInfo();

	public String getSerialNumber();

	public String getPsamId();

	public String getTrackData();

	public String getCardNumber();

	public String getCardName();

	public String getCardAddress();

	public String getCardType();

	public String getCardValidity();
}
