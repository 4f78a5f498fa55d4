/*
 * Both public methods share one private parser that reads the fixed server pattern strictly and
 * writes another pattern. Each call builds new SimpleDateFormat objects, so no formatter is shared
 * between threads.
 */
package com.gallatix.bank.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务端时间（yyyyMMddHHmmss）转成显示用的格式；解析不了时原样返回
 */
public class TimeFormatUtil {

    private static final String SERVER_PATTERN = "yyyyMMddHHmmss";

    /** 如 "20261216093005" 得 "2026-12-16 09:30:05" */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** 列表用，不带秒：如 "20261216093005" 得 "2026-12-16 09:30" */
    public static String formatTimeNew(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, String pattern) {
        // Null gives an empty string, while unparseable text comes back unchanged.
        if (time == null) {
            return "";
        }
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_PATTERN);
            // Strict parsing rejects out-of-range fields: "20261332093005" has month 13, so it
            // ends in the catch and is returned as is instead of rolling into the next year.
            serverFormat.setLenient(false);
            Date date = serverFormat.parse(time);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
