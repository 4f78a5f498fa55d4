/*
 * Holds one constant release label string that other code can read.
 */
package com.zalratec.config;

public class AdiPluginVersion {
	public final static String VERSION = "adiplugin_V1.00.00.R2685";
}
