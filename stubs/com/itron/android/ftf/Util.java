// Stand-in for the iTron reader SDK helper class com.itron.android.ftf.Util (hex and bit-string conversions).
package com.itron.android.ftf;

public class Util {
    /** len bytes of b from offset, as upper-case hex */
    public static String BinToHex(byte[] b, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    /** "10000000" -> (byte) 0x80 */
    public static byte binaryStr2Byte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }
}
