/*
 * Both constructors turn the tag list into byte arrays. parse then walks the data once, trying the
 * configured tags at each position in their given order.
 */
package com.e.h.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按给定的标签解析设备返回的TLV数据。
 * 长度按BER：首字节小于0x80即为长度，否则低7位是后面长度字节的个数（大端）。
 * 不在标签表中的项按1字节标签跳过；数据不完整时停止，返回已解析的项。
 */
public class TlvParser {
    private final byte[][] tags;

    /** 单字节标签，如 {0x01, 0x02} */
    public TlvParser(byte[] tags) {
        this.tags = new byte[tags.length][];
        for (int i = 0; i < tags.length; i++) {
            this.tags[i] = new byte[]{tags[i]};
        }
    }

    /** 十六进制文本标签，如 {"06"} 或 {"9F26"} */
    public TlvParser(String[] tags) {
        this.tags = new byte[tags.length][];
        for (int i = 0; i < tags.length; i++) {
            // Two hex characters make one byte, so "9F26" becomes {0x9F, 0x26}; for a string of
            // odd length the last character is dropped.
            byte[] tag = new byte[tags[i].length() / 2];
            for (int j = 0; j < tag.length; j++) {
                // A non-hex character makes parseInt throw NumberFormatException out of the
                // constructor.
                tag[j] = (byte) Integer.parseInt(tags[i].substring(j * 2, j * 2 + 2), 16);
            }
            this.tags[i] = tag;
        }
    }

    /** 按数据中出现的顺序返回标签表中的项 */
    public TlvItem[] parse(byte[] data) {
        List<TlvItem> items = new ArrayList<TlvItem>();
        int pos = 0;
        while (pos < data.length) {
            byte[] tag = matchTag(data, pos);
            // An unmatched position advances one byte, which is taken as the tag, and its length
            // and value are still skipped.
            pos += tag == null ? 1 : tag.length;
            if (pos >= data.length) {
                break;
            }
            // Example: bytes 81 C8 give count 1 and length 0xC8 = 200; a first byte of 0x30 is
            // itself the length, 48.
            int length = data[pos++] & 0xFF;
            if (length > 0x7F) {
                int count = length & 0x7F;
                if (pos + count > data.length) {
                    break;
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            }
            // Four or more length bytes can shift a high bit into the sign, giving a negative
            // length; that case stops parsing as well.
            if (length < 0 || pos + length > data.length) {
                break;
            }
            if (tag != null) {
                // Copied, so the returned items never share the caller's data array.
                items.add(new TlvItem(Arrays.copyOfRange(data, pos, pos + length)));
            }
            pos += length;
        }
        return items.toArray(new TlvItem[items.size()]);
    }

    private byte[] matchTag(byte[] data, int pos) {
        // The first match wins, so if one listed tag is a prefix of another, the one listed first
        // decides how the bytes are read.
        for (byte[] tag : tags) {
            if (pos + tag.length <= data.length
                    && Arrays.equals(tag, Arrays.copyOfRange(data, pos, pos + tag.length))) {
                return tag;
            }
        }
        return null;
    }
}
