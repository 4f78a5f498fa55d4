/*
 * Static helpers for copying and joining byte arrays, building zero-padded hex length fields,
 * converting text to and from hex, and locating external storage, plus a lazily created instance.
 * Hex conversion is handed to PosCharUtils, and writeLog is where the debug logging in
 * PosCharUtils sends its text.
 */
package com.mobile.pos.lib.crypto;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

@SuppressLint("DefaultLocale")
public class CommonUtils2 {
    private static final String defaultTag = "Global";

    public final static String version = "1.0.2";
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static CommonUtils2 instance = null;

    private CommonUtils2() {

    }

    public static CommonUtils2 getInstance() {
        if (instance == null) {
            instance = new CommonUtils2();
        }
        return instance;
    }

    /**
     * Treats mtlv as hex text, so the byte count is half its character count. That count is
     * written as uppercase hex and left-padded with zeros to len digits. For example, "9F0206"
     * with len 2 gives 3 bytes, which becomes "03". A count that needs more than len digits is
     * returned in full, not truncated.
     */
    public static String lengthToHex(String mtlv, int len) {
        String lengthHex = "";
        int byteCount = mtlv.length() / 2;
        lengthHex = Integer.toHexString(byteCount).toUpperCase();
        if (len > lengthHex.length()) {
            int digitCount = lengthHex.length();
            for (int i = 0; i < len - digitCount; i++) {
                lengthHex = "0" + lengthHex;

            }
        }
        return lengthHex;
    }

    public static boolean isNullOrEmpty(String value) {
        return ((value == null) || "".equals(value));
    }

    public static void writeLog(String strLog) {
    }



    /**
     * A null source gives null. Otherwise start and length must fit inside source, or arraycopy
     * throws.
     */
    public static byte[] copyBytes(byte[] source, int start, int length) {
        if (source == null) {
            return null;
        }
        byte[] dest = new byte[length];
        System.arraycopy(source, start, dest, 0, length);
        return dest;
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // When only one argument is null, the other array itself is returned rather than a copy,
        // so the caller shares it.
        if ((first == null) && (second == null)) {
            return null;
        }
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] dest = new byte[first.length + second.length];
        System.arraycopy(first, 0, dest, 0, first.length);
        System.arraycopy(second, 0, dest, first.length, second.length);
        return dest;
    }

    public static String getExternalStoragePath() {
        // Stays null unless the external storage state is MEDIA_MOUNTED.
        String SDCardRoot = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SDCardRoot = Environment.getExternalStorageDirectory().getPath();
        }
        return SDCardRoot;
    }

    public static String toTwoDigitHex(String str) {
        // Above 255 bytes the result has three or more digits, because lengthToHex never
        // truncates.
        return lengthToHex(str, 2);
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        if (file.exists() == false) {
            // mkdir creates only the last element of the path, so every parent directory must
            // already exist.
            file.mkdir();
        }

    }

    public static String encodeHexString(String str) {
        // Null or empty input returns an empty string before any encoding is tried.
        if (isNullOrEmpty(str)) {
            return "";
        }
        try {
            return PosCharUtils.bytesToHex(str.getBytes(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decodeHexString(String hexString) {
        try {
            // Any exception is printed and an empty string is returned. This includes the case
            // where hexToBytes returns null for odd-length input.
            return new String(PosCharUtils.hexToBytes(hexString), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



}
