/*
 * Two unrelated static helpers: an MD5 hex name for a key, and rounding of a float to two
 * decimals.
 */
package com.pelnoren.download.cache;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheKeyHasher {

    // 缓存文件名：url 的 MD5（32位小写十六进制）
    public static String hash(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two digits per byte, so the 16 digest bytes
                // give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the key's hashCode in decimal is used instead; it
            // can be negative and collides far more often.
            return String.valueOf(key.hashCode());
        }
    }

    // 进度保留两位小数，如 0.2549 -> 0.25
    public static float round(float value) {
        // Rounds half-up on the float's exact binary value, so 0.125f becomes 0.13. NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
