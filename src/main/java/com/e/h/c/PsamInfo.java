/*
 * Holds two strings read from the device. Both are null until set, and the setters overwrite them
 * without checks.
 */
package com.e.h.c;

/**
 * 设备的PSAM卡号和终端序列号
 */
public class PsamInfo {
    private String psamId;
    private String psamSerial;

    public String getPsamId() { return psamId; }
    public void setPsamId(String psamId) { this.psamId = psamId; }

    /** 终端序列号（设备信息中06标签的值） */
    public String getPsamSerial() { return psamSerial; }
    public void setPsamSerial(String psamSerial) { this.psamSerial = psamSerial; }
}
