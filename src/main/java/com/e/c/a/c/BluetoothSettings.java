package com.e.c.a.c;

/**
 * 蓝牙链路状态，由蓝牙驱动在连上/断开时设置
 */
public class BluetoothSettings {
    /** 蓝牙链路已连接 */
    public static volatile boolean connected = false;
}
