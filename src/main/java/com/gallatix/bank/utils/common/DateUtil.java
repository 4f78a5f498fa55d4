/*
 * Formats and parses dates with a new SimpleDateFormat on every call, and builds yyyyMMdd query
 * ranges from the current time. The parse helpers report failure as null or 0 instead of throwing.
 */
package com.gallatix.bank.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 查询区间的日期格式，与服务端的 yyyyMMdd 一致 */
    private static final String QUERY_PATTERN = "yyyyMMdd";

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getFormat() {
        return getFormat(new Date());
    }

    /** yyyy-MM-dd HH:mm:ss；date为空返回"" */
    public static String getFormat(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DEFAULT_PATTERN).format(date);
    }

    /** 解析失败返回null */
    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // Parsing here is lenient, so "2026-13-01" with yyyy-MM-dd rolls into January of the
            // next year instead of failing.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 解析失败返回0 */
    public static long string2Millis(String date, String pattern) {
        Date d = parseDate(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    public static String longToStringDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-12 */
    public static int getNowMonth() {
        // Calendar months are 0-based, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getNowDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 某年某月（1-12）的天数 */
    public static int getDayByYearAndMouth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the year and month decide the result: a
        // leap-year February gives 29, other Februaries 28.
        c.clear();
        // month - 1 converts the 1-12 input to Calendar's 0-based month.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 今天：{今天, 今天} */
    public static String[] getNowDayStartAndEnd() {
        Calendar c = Calendar.getInstance();
        // One Calendar is formatted twice, so the start and end are the same day.
        return new String[]{formatQuery(c), formatQuery(c)};
    }

    /** 本月：{本月1日, 今天} */
    public static String[] getNowMouthStartAndEnd() {
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Only the day field changes; the time of day is kept, and the yyyyMMdd format drops it
        // anyway.
        start.set(Calendar.DAY_OF_MONTH, 1);
        return new String[]{formatQuery(start), formatQuery(end)};
    }

    /** 近三个月：{三个月前的今天, 今天} */
    public static String[] getThreeMouthStartAndEnd() {
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Calendar clamps a day that overflows the target month: from the 31st of May, going back
        // three months gives the last day of February.
        start.add(Calendar.MONTH, -3);
        return new String[]{formatQuery(start), formatQuery(end)};
    }

    private static String formatQuery(Calendar c) {
        // The server pattern keeps only the date, so the range covers whole days.
        return new SimpleDateFormat(QUERY_PATTERN).format(c.getTime());
    }
}
