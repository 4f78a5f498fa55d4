package com.e.c.version;

/**
 * SDK version string.
 */
public class VersionInfo {

    /**
     * Compile-time constant, so classes that use it copy the value in when they are built.
     */
    public static final String VERSION = "V1.00.00.R2131";
}
