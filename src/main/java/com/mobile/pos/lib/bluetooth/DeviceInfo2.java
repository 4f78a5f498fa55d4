/*
 * Serializable value holder for a device's name, address and extra string, plus a header map that
 * is set separately. BluetoothClient fills the first three from the live connection.
 */
package com.mobile.pos.lib.bluetooth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceInfo2 implements Serializable {

	private String name;
	private String extra;
	private String address;
	private Map<String, List<String>> headers;
	
	private static final long serialVersionUID = -8395384722813322207L;

	public DeviceInfo2() {}
	
	/**
	 * Takes arguments in the order name, address, extra, which differs from the field order;
	 * BluetoothClient passes the connection's values in that same order.
	 */
	public DeviceInfo2(String name, String address, String extra) {		
		this.name = name;		
		this.address = address;
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}		
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}	
	
	public Map<String, List<String>> getHeaders() {
		return headers;
	}	

}
