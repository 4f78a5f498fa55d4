/*
 * Checks the byte rules of PosCharUtils and PosPacketBuilder: TLV parsing, hex conversion, MAC,
 * PIN block, frame layout and LRC. The MAC and PIN-block expectations are rebuilt independently
 * with javax.crypto through the cipher helper, so they do not depend on the code under test.
 */
package com.mobile.pos.lib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mobile.pos.lib.model.TlvItem;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// PosCharUtils logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosCryptoRulesTest {

    /**
     * alg names both the transformation and the key type: DES takes an 8-byte key, DESede a
     * 24-byte key here. With ECB/NoPadding, data must be whole 8-byte blocks, or doFinal throws
     * IllegalBlockSizeException.
     */
    private static byte[] cipher(String alg, int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, alg));
        return c.doFinal(data);
    }

    // 两字节标签(9F/5F/DF开头)、81 长度、FF 结束；值为大写十六进制
    @Test
    public void tlvListReadsTwoByteTagsAndLongLengthsUntilFF() {
        // Traced: 9F 26 is a two-byte tag, 02 the length and AABB the value. Next, 5A is a
        // one-byte tag, and 81 says the length is in the next byte, 01, with value CC. FF stops
        // the parse, so the trailing 0101 never becomes a third item.
        ArrayList<TlvItem> items = PosCharUtils.parseTlvList(PosCharUtils.hexToBytes("9F2602AABB" + "5A8101CC" + "FF" + "0101"));
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getTagLength());
        assertEquals(0x9F, items.get(0).getTag());
        assertEquals(0x26, items.get(0).getSecondTag());
        assertEquals("AABB", items.get(0).getValue());
        assertEquals(1, items.get(1).getTagLength());
        assertEquals(0x5A, items.get(1).getTag());
        assertEquals(1, items.get(1).getLength());
        assertEquals("CC", items.get(1).getValue());
    }

    // 长度超出数据的记录使整个解析失败
    @Test
    public void tlvListWithLengthPastTheEndIsRejected() {
        // 5A declares 05 bytes but only AABB follows, and the whole call returns null rather than
        // a partial list.
        assertNull(PosCharUtils.parseTlvList(PosCharUtils.hexToBytes("5A05AABB")));
    }

    // 十六进制互转：负字节两位大写，奇数长度的文本不转换
    @Test
    public void hexConversionKeepsTwoUpperCaseDigitsPerByte() {
        // Signed bytes come out as two hex digits: -1 as FF and -128 as 80. The conversion back
        // restores the same signed values.
        assertEquals("00FF7F80", PosCharUtils.bytesToHex(new byte[] {0, -1, 127, -128}));
        assertArrayEquals(new byte[] {0, -1, 127, -128}, PosCharUtils.hexToBytes("00FF7F80"));
        assertNull(PosCharUtils.hexToBytes("ABC"));
    }

    // MAC：补 0 至 8 的倍数，各块异或，异或结果的十六进制文本前 8 字节 DES 加密后与后 8 字节异或再加密，
    // 取结果十六进制的前 8 个字符，每个字符按 8 位二进制输出
    @Test
    public void macFollowsTheXorThenDesRule() throws Exception {
        // The 13 characters are zero-padded to 16, the next multiple of 8, and the two 8-byte
        // blocks are XORed into one.
        String data = "0200123456789";
        byte[] padded = new byte[16];
        byte[] raw = data.getBytes("ISO-8859-1");
        System.arraycopy(raw, 0, padded, 0, raw.length);
        byte[] xor = new byte[8];
        for (int i = 0; i < 16; i++) xor[i % 8] ^= padded[i];
        // The XOR result is turned into 16 hex characters, and those characters, not the raw
        // bytes, supply the two 8-byte halves for the DES steps.
        byte[] hex = PosCharUtils.bytesToHex(xor).getBytes("ISO-8859-1");
        byte[] key = "12345678".getBytes("ISO-8859-1");
        byte[] first = cipher("DES", Cipher.ENCRYPT_MODE, key, java.util.Arrays.copyOf(hex, 8));
        byte[] second = new byte[8];
        for (int i = 0; i < 8; i++) second[i] = (byte) (first[i] ^ hex[8 + i]);
        String mac = PosCharUtils.bytesToHex(cipher("DES", Cipher.ENCRYPT_MODE, key, second)).substring(0, 8);

        StringBuilder bits = new StringBuilder();
        // Integer.toBinaryString drops leading zeros, so each code is left-padded to 8 bits. For
        // example, '4' (0x34) becomes 00110100, and the 8 characters give a 64-character string.
        for (char c : mac.toCharArray()) {
            String b = Integer.toBinaryString(c);
            while (b.length() < 8) b = "0" + b;
            bits.append(b);
        }
        assertEquals(bits.toString(), PosCharUtils.computeMac(data));
    }

    // PIN 块：一字节 PIN 长度 + PIN，补 F 至 8 字节，用密钥2 做 3DES 加密
    @Test
    public void pinBlockIsLengthPinAndFPaddingUnderTripleDes() throws Exception {
        // The first 16 key bytes are copied, then the first 8 again, so the 24-byte 3DES key has
        // the form K1 K2 K1.
        byte[] key = PosCharUtils.stringToBytes(AppConfig.secretKeyF);
        byte[] key24 = new byte[24];
        System.arraycopy(key, 0, key24, 0, 16);
        System.arraycopy(key, 0, key24, 16, 8);
        // The PIN block is decrypted rather than re-encrypted, so the expected value is just the
        // clear block: 06 for the length, the digits 123456, and F fill up to 8 bytes.
        byte[] clear = cipher("DESede", Cipher.DECRYPT_MODE, key24, PosCharUtils.hexToBytes(PosPacketBuilder.buildPinBlock("123456")));
        assertEquals("06123456FFFFFFFF", PosCharUtils.bytesToHex(clear));
    }

    // 数据帧：[stx][etx][长度(十进制数字作 BCD 两字节)][4 个标识][数据][结束标识][LRC]，LRC 为长度、标识与数据的异或
    @Test
    public void frameCarriesBcdLengthAndXorLrc() {
        byte[] frame = PosPacketBuilder.buildFrame((char) 0x02, (char) 0x4C, (char) 0x1A, (char) 0x01, (char) 0x02,
                (char) 0x03, new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x08}, (char) 0x03);
        // The LRC runs from index 2 to length − 3: the length bytes, the four flags and the data.
        // The leading 02 4C, the end byte 03 and the LRC byte itself are left out.
        byte lrc = 0;
        for (int i = 2; i < frame.length - 2; i++) lrc ^= frame[i];
        // The length 00 12 is decimal 12, the four flags plus eight data bytes, written as BCD
        // digits. The total frame is 2 + 2 + 4 + 8 + 1 end + 1 LRC = 18 bytes.
        assertEquals("024C00121A010203" + "1122334455667708" + "03", PosCharUtils.bytesToHex(frame).substring(0, 34));
        assertEquals(lrc, frame[frame.length - 1]);
        assertEquals(2 + 2 + 4 + 8 + 2, frame.length);
    }

    // LRC：字符和的低字节按十六进制取值，取反加一；"A" 的和 0x41，"AAAA" 的和 0x104（低字节 04），"Z" 的和 0x5A
    @Test
    public void lrcTakesTheLowByteOfTheSumAsHex() {
        // The negation is 0x100 minus the low byte: 0x100 − 0x41 = 0xBF, 0x100 − 0x04 = 0xFC, and
        // 0x100 − 0x5A = 0xA6.
        assertEquals((char) 0xBF, PosCharUtils.computeLrcChar("A"));
        assertEquals((char) 0xFC, PosCharUtils.computeLrcChar("AAAA"));
        assertEquals((char) 0xA6, PosCharUtils.computeLrcChar("Z"));
        // "ZZ" sums to 0xB4, so 0x4C (0x100 − 0xB4) is accepted after it. appendLrcChar is
        // expected to append 0xB4, and stripLrcChar to drop that last character again.
        assertEquals(true, PosCharUtils.isLrcValid("ZZ" + (char) 0x4C));
        assertEquals("ZZ" + (char) 0xB4, PosCharUtils.appendLrcChar("ZZ"));
        assertEquals("ZZ", PosCharUtils.stripLrcChar("ZZ" + (char) 0xB4));
    }
}
