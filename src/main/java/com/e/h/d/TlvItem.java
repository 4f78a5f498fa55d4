/*
 * Keeps the value array as given, without copying, so later changes to that array show through
 * getValue.
 */
package com.e.h.d;

/**
 * TlvParser解析出的一项的值
 */
public class TlvItem {
    private final byte[] value;

    public TlvItem(byte[] value) {
        this.value = value;
    }

    /** 值的字节数 */
    public int getLength() { return value.length; }

    public byte[] getValue() { return value; }
}
