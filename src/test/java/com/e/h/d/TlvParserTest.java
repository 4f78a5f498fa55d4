/*
 * Checks TlvParser, which splits a byte array into TlvItems for the tags in its table (given as
 * bytes or hex strings), and the HexUtils conversions it works with. Inputs are built as runs of
 * tag, length and value.
 */
package com.e.h.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalratec.protocol.HexUtils;

import java.text.DecimalFormat;
import org.junit.Test;

public class TlvParserTest {

    private static final byte[] CHECK_CARD_TAGS = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A};

    // 磁条卡刷卡应答：按数据中的顺序取出卡号、二磁道、三磁道、有效期、服务代码
    @Test
    public void magneticCardItemsComeInOrder() {
        // Five items: tag 01 with 8 bytes, 02 with 3, 03 with 2, 04 with 2, 05 with 2.
        byte[] data = HexUtils.hexStringToBytes(
                "0108" + "6222020200112233" + "0203" + "A1B2C3" + "0302" + "D4E5" + "0402" + "2512" + "0502" + "0201");
        TlvItem[] items = new TlvParser(CHECK_CARD_TAGS).parse(data);
        assertEquals(5, items.length);
        assertEquals("6222020200112233", HexUtils.toHexString(items[0].getValue(), items[0].getLength()));
        // Upper-cased because toHexString returns lowercase.
        assertEquals("A1B2C3", HexUtils.toHexString(items[1].getValue(), items[1].getLength()).toUpperCase());
        assertEquals("2512", HexUtils.toHexString(items[3].getValue(), items[3].getLength()));
        assertEquals("0201", HexUtils.toHexString(items[4].getValue(), items[4].getLength()));
    }

    // IC卡55域超过127字节时长度用两字节(81 xx)，管理类以四位长度前缀拼接IC数据
    @Test
    public void longIcDataUsesTwoByteLength() {
        StringBuilder ic = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            ic.append("9F");
        }
        // 81 marks a two-byte length, and C8 gives 200, matching the 200 repeated 9F bytes.
        byte[] data = HexUtils.hexStringToBytes("010101" + "0202" + "6222" + "0381C8" + ic + "0401" + "AA");
        TlvItem[] items = new TlvParser(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C}).parse(data);
        assertEquals(4, items.length);
        assertEquals(200, items[2].getLength());
        // The four-digit prefix: DecimalFormat 0000 turns 200 into 0200.
        assertEquals("0200", new DecimalFormat("0000").format(items[2].getLength()));
        assertArrayEquals(new byte[]{(byte) 0xAA}, items[3].getValue());
    }

    // 设备信息应答：去掉状态字9000后按标签06取终端序列号
    @Test
    public void terminalSerialFromTag06() {
        byte[] resp = HexUtils.hexStringToBytes("0604" + "12345678" + "9000");
        // Dropping the last 2 bytes removes the 9000 status word before parsing.
        String body = HexUtils.toHexString(resp, resp.length - 2);
        TlvItem[] items = new TlvParser(new String[]{"06"}).parse(HexUtils.hexStringToBytes(body));
        assertEquals("12345678", HexUtils.toHexString(items[0].getValue(), items[0].getValue().length));
    }

    // 不在标签表中的项跳过；长度超出数据时停止，已解析的项照常返回
    @Test
    public void unknownTagsSkippedAndTruncatedItemDropped() {
        // Tag 20 is skipped with its 2 bytes and 06 yields AB; 01 then claims 5 bytes where only 2
        // remain, so parsing stops with one item.
        byte[] data = HexUtils.hexStringToBytes("2002FFFF" + "0601AB" + "0105" + "0102");
        TlvItem[] items = new TlvParser(new String[]{"06", "01"}).parse(data);
        assertEquals(1, items.length);
        assertArrayEquals(new byte[]{(byte) 0xAB}, items[0].getValue());
    }

    // 设备十六进制文本：奇数长度时最后一位忽略；转文本为小写，长度为0得null
    @Test
    public void readerHexConversions() {
        // Odd length: the trailing f is dropped, giving 2 bytes.
        assertArrayEquals(new byte[]{0x01, (byte) 0x9C}, HexUtils.hexStringToBytes("019Cf"));
        assertEquals("019c", HexUtils.toHexString(new byte[]{0x01, (byte) 0x9C, 0x00}, 2));
        // A length of 0 gives null rather than an empty string.
        assertNull(HexUtils.toHexString(new byte[]{0x01}, 0));
    }
}
