// Stand-in for the card-reader vendor's TLV library (com.whty.utils.tlv.libs.TLVParser): parses one-byte tags from the
// known set with BER lengths (n, 81 n, 82 nn); parsing stops at an unknown tag or a length past the end.
package com.whty.utils.tlv.libs;

import java.util.ArrayList;
import java.util.List;

public class TLVParser {
    private final byte[] tags;

    public TLVParser(byte[] tags) {
        this.tags = tags == null ? new byte[0] : tags.clone();
    }

    public TLV[] getTLVs(byte[] buf) {
        List<TLV> out = new ArrayList<TLV>();
        int i = 0;
        while (buf != null && i + 2 <= buf.length && known(buf[i])) {
            i++;
            int len = buf[i++] & 0xFF;
            if (len == 0x81 || len == 0x82) {
                int n = len & 0x7F;
                if (i + n > buf.length) break;
                len = 0;
                for (int k = 0; k < n; k++) len = len << 8 | (buf[i++] & 0xFF);
            } else if (len > 0x80) {
                break;
            }
            if (i + len > buf.length) break;
            byte[] data = new byte[len];
            System.arraycopy(buf, i, data, 0, len);
            i += len;
            out.add(new TLV(data));
        }
        return out.toArray(new TLV[0]);
    }

    private boolean known(byte tag) {
        for (byte t : tags) {
            if (t == tag) return true;
        }
        return false;
    }
}
