/*
 * Hashes text with the JDK's MD5 MessageDigest.
 */
package com.gallatix.bank.d;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Util {

    /**
     * UTF-8 文本的 MD5，小写十六进制；null 按空串处理
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null and the empty string give the same digest.
            byte[] digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from printing as ffffff..; each of the 16
                // bytes gives two digits, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as no MD5 provider, is rethrown as an unchecked exception, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
