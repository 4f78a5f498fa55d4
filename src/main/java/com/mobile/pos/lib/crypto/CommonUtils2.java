package com.mobile.pos.lib.crypto;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

@SuppressLint("DefaultLocale")
public class CommonUtils2 {
    private static final String defaultTag = "Global";

    public final static String version = "1.0.2";
    private static CommonUtils2 instance = null;

    private CommonUtils2() {

    }

    public static CommonUtils2 getInstance() {
        if (instance == null) {
            instance = new CommonUtils2();
        }
        return instance;
    }

    public static String lengthToHex(String mtlv, int len) {
        String ht = "";
        int shl1 = mtlv.length() / 2;
        ht = Integer.toHexString(shl1).toUpperCase();
        if (len > ht.length()) {
            int htLength = ht.length();
            for (int i = 0; i < len - htLength; i++) {
                ht = "0" + ht;

            }
        }
        return ht;
    }

    public static boolean isNullOrEmpty(String value) {
        return ((value == null) || "".equals(value));
    }

    public static void writeLog(String strLog) {
    }



    public static byte[] copyBytes(byte[] source, int start, int length) {
        if (source == null) {
            return null;
        }
        byte[] dest = new byte[length];
        System.arraycopy(source, start, dest, 0, length);
        return dest;
    }

    public static byte[] concatBytes(byte[] obj1, byte[] obj2) {
        if ((obj1 == null) && (obj2 == null)) {
            return null;
        }
        if (obj1 == null) {
            return obj2;
        }
        if (obj2 == null) {
            return obj1;
        }
        byte[] dest = new byte[obj1.length + obj2.length];
        System.arraycopy(obj1, 0, dest, 0, obj1.length);
        System.arraycopy(obj2, 0, dest, obj1.length, obj2.length);
        return dest;
    }

    public static String getExternalStoragePath() {
        String SDCardRoot = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SDCardRoot = Environment.getExternalStorageDirectory().getPath();
        }
        return SDCardRoot;
    }

    public static String toTwoDigitHex(String str) {
        return lengthToHex(str, 2);
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        if (file.exists() == false) {
            file.mkdir();
        }

    }

    public static String encodeHexString(String str) {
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
            return new String(PosCharUtils.hexToBytes(hexString), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



}
