/*
 * Converts between byte arrays and hexadecimal text: output is two uppercase characters per byte,
 * and input may use either case. hexStringToBytes, encode and decode all delegate to hexToBytes,
 * so they share its length and character checks. subBytes slices arrays and intToHex formats
 * integers with even digit counts.
 */
package com.gallatix.bank.utils.crypto;

/**
 * 十六进制文本与字节互转
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** 字节转大写十六进制，如 {0x01, (byte) 0xAB} 得 "01AB" */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0F is 10,
            // which selects 'A'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** 十六进制（大小写均可）转字节，如 "01ab" 得 {0x01, (byte) 0xAB}；长度为奇数或含非十六进制字符时抛 IllegalArgumentException */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /** 同 hexToBytes */
    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    /** 刷卡器返回的十六进制文本转字节，同 hexToBytes */
    public static byte[] encode(String hex) {
        return hexToBytes(hex);
    }

    /** 同 hexToBytes */
    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }

    /** 取从start开始的length个字节 */
    public static byte[] subBytes(byte[] bytes, int start, int length) {
        byte[] out = new byte[length];
        // Throws IndexOutOfBoundsException when start + length passes the end of bytes, and
        // NegativeArraySizeException for a negative length.
        System.arraycopy(bytes, start, out, 0, length);
        return out;
    }

    /** 整数转大写十六进制，补足偶数位，如 26 得 "1A"，300 得 "012C" */
    public static String intToHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        // Negative values come out as eight digits, e.g. -1 gives "FFFFFFFF", so they are never
        // padded.
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }
}
