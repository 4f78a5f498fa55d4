/*
 * Holds one constant release label string that other code can read.
 */
package com.zalratec.protocol;

public class ProtocolVersion {
	public static final String VERSION = "V1.00.00.R1969";
	}
