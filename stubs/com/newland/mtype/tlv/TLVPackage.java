// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.tlv.TLVPackage: builds BER-TLV data.
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;

public class TLVPackage {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** a null value is left out */
    public void append(int tag, byte[] value) {
        if (value == null) return;
        if (tag > 0xFF) out.write(tag >> 8);
        out.write(tag);
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** value given as hex text */
    public void append(int tag, String hex) {
        if (hex != null) append(tag, ISOUtils.hex2byte(hex));
    }

    public byte[] pack() {
        return out.toByteArray();
    }
}
