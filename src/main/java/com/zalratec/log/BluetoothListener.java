package com.zalratec.log;

import android.bluetooth.BluetoothDevice;

/**
 *A listener to deliver the bluetooth device callback results.
 */
public abstract interface BluetoothListener
{
	
	/**
	 * @param device a bluetooth device
	 */
	public abstract void onDeviceFound(BluetoothDevice device);
	
	/**
	 * @param isConnected true indicates connected otherwise disconnected
	 */
	public abstract void onConnectionChanged(boolean isConnected);
	
	/**
	 * @param apduResults a response message
	 */
	public abstract void onResponse(String apduResults);

	/**
	 * @param log a log message
	 */
	public abstract void onMessage(String log);

	/**
	 * @param message an error message 
	 */
	public abstract void onError(String message);

	/**
	 * @param duration a measured duration
	 */
	public abstract void onDuration(long duration);

	/**
	 * @param timeStamp a timestamp
	 */
	public abstract void onTimestamp(long timeStamp);
	
	/**
	 * @param statusCode a status code
	 */
	public abstract void onStatusCode(int statusCode); 
}
