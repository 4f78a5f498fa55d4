package com.e.h.d;

/**
 * 一个TLV数据项：标签、长度、值
 */
public class TlvItem {
    private final byte[] tag;
    private final byte[] value;

    public TlvItem(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getTag() { return tag; }

    /** 值的字节数 */
    public int getLength() { return value.length; }

    public byte[] getValue() { return value; }
}
