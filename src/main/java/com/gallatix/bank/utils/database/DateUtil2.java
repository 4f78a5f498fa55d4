/*
 * Turns date text stored in database columns back into objects: one method reverses
 * Date.toString() and the other Timestamp.toString(). Both return null instead of throwing on null
 * or malformed text.
 */
package com.gallatix.bank.utils.database;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库里的日期列以 toString() 文本保存，这里把文本解析回来
 */
public class DateUtil2 {

    /**
     * Date.toString() 去掉时区后的格式，如 "Wed Dec 16 05:37:52 CST 2026" 按 "Wed Dec 16 05:37:52 2026" 解析。
     * 时区缩写有歧义（CST既是中国也是美国中部），文本是本机按本机时区写的，所以按本机时区解析
     */
    private static final String DATE_TO_STRING = "EEE MMM dd HH:mm:ss yyyy";

    public static Date getNow() {
        return new Date();
    }

    /** 解析 Date.toString() 文本；为空或格式不对返回null */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Date.toString() text has six space-separated fields; the fifth, the zone abbreviation,
        // is dropped and the other five are rejoined to match DATE_TO_STRING.
        String[] parts = text.trim().split(" +");
        if (parts.length != 6) {
            return null;
        }
        try {
            // A new formatter per call avoids sharing SimpleDateFormat between threads; Locale.US
            // lets English day and month names parse, and the device's default time zone applies.
            return new SimpleDateFormat(DATE_TO_STRING, Locale.US).parse(
                    parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[3] + " " + parts[5]);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 解析 Timestamp.toString() 文本（yyyy-mm-dd hh:mm:ss[.f...]）；为空或格式不对返回null */
    public static Timestamp parseTimestamp(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Timestamp.valueOf(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
