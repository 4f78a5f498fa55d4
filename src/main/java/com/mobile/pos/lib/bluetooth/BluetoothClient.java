/*
 * Client-side front end over one BluetoothConnection. connect replaces any existing connection
 * with a new one to the given address. sendAndReceive splits a request into packets of at most 100
 * bytes and then waits for the framed reply, while sendData writes without waiting for one. Each
 * operation first refreshes connected from the connection, and disconnect stops a pending receive
 * before closing.
 */
package com.mobile.pos.lib.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mobile.pos.lib.crypto.PosCharUtils;

@SuppressLint("NewApi")
public class BluetoothClient extends Thread {

	private BluetoothConnection connection = null;
	private boolean connected = false;
	private byte[] buffer = null;

	public BluetoothClient() {
		connection = new BluetoothConnection();
		buffer = new byte[5000];
	}

	/**
	 * The timeout goes to BluetoothConnection.connect, which treats it as milliseconds. The
	 * outcome is not returned here; read it back through isConnected.
	 */
	public void connect(String address, Context context, long timeout) {
		connected = connection.isConnected();
		if (connected) {
            PosCharUtils.logInfoFile("ConnectDevice", "connectDevice is connection begfore");
			connection.close();
            PosCharUtils.logInfoFile("ConnectDevice", "connectDevice is connection after");
		}
        PosCharUtils.logInfoFile("ConnectDevice", "connectDevice" + "::" + "new BlueCom");
		connection = new BluetoothConnection(address, context);
		connected = connection.connect(timeout);
	}

	public boolean isConnected() {
		connected = connection.isConnected();
		return connected;
	}

	/**
	 * Returns the reply bytes, or null when not connected, when data is null, when the last packet
	 * failed to send or when no reply arrives. timeout is in seconds and bounds the wait for the
	 * reply. Example: a 250-byte request goes out as packets of 100, 100 and 50 bytes.
	 */
	public byte[] sendAndReceive(byte[] data, int timeout) {
		connected = connection.isConnected();
		if (connected) {
			if (data == null) {
				return null;
			}
            PosCharUtils.logInfoFile("ConnectDevice", "orderStr" + "::" + PosCharUtils.bytesToHex(data));
			int offset = 0,
				endL = 0,
				c = 0,
				orderLen = data.length;
			byte[] orderStrPacket1;
			// Send the data in packets of at most 100 bytes
			while (orderLen > offset) {
				endL = orderLen - offset;
				if (endL >= 100) {
					endL = 100;
				}
	            orderStrPacket1 = new byte[endL];
                PosCharUtils.logInfoFile("ConnectDevice", "offset"  + "::" + offset + " endL"  + "::" + endL + " orderStrPacket1" + "::" + orderStrPacket1.length);
                System.arraycopy(data, offset, orderStrPacket1, 0, endL);
	            PosCharUtils.logInfoFile("ConnectDevice",PosCharUtils.bytesToHex(orderStrPacket1));
	            c = connection.sendData(orderStrPacket1, timeout);
	            if (c > 0) {
	            // offset moves by a full 100 even after the short last packet, which ends the loop
	            // because offset then reaches or passes orderLen.
	            offset +=100;
                PosCharUtils.logInfoFile("ConnectDevice","c::"+c);
	           }else{
	            break;
	           }
			}	
			// The reply is read even when a send failed; c then decides whether it is returned.
			buffer = connection.receiveData();	
			if (c > 0 && buffer != null) {
                PosCharUtils.logInfoFile("ConnectDevice", "jieshou::" + PosCharUtils.bytesToHex(buffer));
			    return buffer;
		    }

		}
		return null;
	}

	/**
	 * Messages over 200 bytes go out as the first 200 bytes followed by the whole remainder in one
	 * write; for example, 450 bytes become 200 then 250. Shorter messages go in a single write.
	 * The summed count is only logged, not returned.
	 */
	public void sendData(byte[] data, int timeout) {
		connected = connection.isConnected();
		if (connected) {
			if (data == null) {
				return;
			}
            PosCharUtils.logInfoFile("ConnectDevice", "orderStr" + "::" + PosCharUtils.bytesToHex(data));
			int m = 0;
			int c = 0;
			int l = data.length;
			int endL = 0;
			byte[] orderStrPacket;
			if (l > 200) {
				m = 200;
				endL = l - m;
				orderStrPacket = new byte[m];
				System.arraycopy(data, 0, orderStrPacket, 0, m);
				c = connection.sendData(orderStrPacket, timeout);
                PosCharUtils.logInfoFile("ConnectDevice","c::"+c);
			} else {
				m = 0;
				endL = l;
				c = 0;
			}
			orderStrPacket = new byte[endL];
			System.arraycopy(data, m, orderStrPacket, 0, endL);
			c = c + connection.sendData(orderStrPacket, timeout);
            PosCharUtils.logInfoFile("ConnectDevice","c::"+c);
		}
	}

	/**
	 * Stops a receiveData that is still waiting before the link is closed. Always returns false.
	 */
	public boolean disconnect() {
        PosCharUtils.logInfoFile("ConnectDevice", "disconnectDevice before");
		connection.stopReceiving();
		connection.close();
        PosCharUtils.logInfoFile("ConnectDevice", "disconnectDevice after");
		connected = false;
		return connected;
	}

	/**
	 * Returns null when not connected.
	 */
	public DeviceInfo2 getDeviceInfo() {
		if (connection.isConnected()) {
			return new DeviceInfo2(
					connection.getDeviceName(),
					connection.getDeviceAddress(),
					connection.getDeviceExtra());
		}
		return null;
	}

}
