/*
 * Holds one constant release label string that other code can read.
 */
package com.zalratec.device;

public class DeviceVersion {
	public static final String VERSION = "V1.00.00.R609";
	}
