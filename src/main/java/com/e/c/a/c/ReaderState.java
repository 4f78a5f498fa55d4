package com.e.c.a.c;

/**
 * 刷卡器状态，由驱动在设备应答可用后设置
 */
public class ReaderState {
    /** 刷卡器已就绪，可收发指令 */
    public static volatile boolean ready = false;
}
