/*
 * Holds the library's version string as a compile-time constant.
 */
package com.e.h.bluetooth;

public class Version {
	/**
	 * 版本号
	 */
	public static final String VERSION="V1.00.00.R2865";
}
