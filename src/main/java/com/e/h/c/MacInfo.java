/*
 * Holds one MAC string, which is null until setMac is called.
 */
package com.e.h.c;

/**
 * 最近一次计算的MAC
 */
public class MacInfo {
    private String mac;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
}
