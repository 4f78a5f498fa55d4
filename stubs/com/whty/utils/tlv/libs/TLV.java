// Stand-in for the card-reader vendor's TLV library (com.whty.utils.tlv.libs.TLV): one tag-length-value item.
package com.whty.utils.tlv.libs;

public class TLV {
    private final byte[] data;

    public TLV(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
