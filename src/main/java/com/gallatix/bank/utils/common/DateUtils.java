/*
 * Converts between compact digit-string dates (yyyyMMdd, yyyyMMddHHmmss, HHmmss, HHmm),
 * millisecond times, Timestamps and Calendar fields, and builds display text for them. Every
 * operation is a static method that creates its own Calendar and SimpleDateFormat, so calls share
 * no state and results follow the device's default time zone and locale. Several methods chain:
 * compareTime1After2 goes through str2Date, the year, month and day getters share getDateFields,
 * and formatDate(int, int, int) goes through getCalendar. Months passed to or returned from the
 * Calendar-based methods are zero-based, while the digit strings hold one-based months.
 */
package com.gallatix.bank.utils.common;

import com.gallatix.app.oem1001.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期帮助类
 */
public class DateUtils {
    /**
     * Formats a non-null timestamp as eight yyyyMMdd digits; a null timestamp yields a fixed
     * dashed literal instead, so callers get two different string shapes depending on the input.
     */
    public static String formatYMDHM(Timestamp timestamp) {
        if (timestamp != null) {
            return new SimpleDateFormat("yyyyMMdd").format(timestamp);
        }
        return "2012-01-01";
    }

    /**
     * Steps back one calendar month from the given epoch milliseconds; Calendar clamps the day, so
     * the 31st of a month whose predecessor has 30 days lands on the 30th.
     */
    public static Timestamp getLastMonthByTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.MONTH, -1);
        return new Timestamp((c.getTimeInMillis()));
    }

    /**
     * The month is zero-based per Calendar, and hours, minutes, seconds and milliseconds keep the
     * values of the moment of the call, so two calls with the same arguments give different
     * Timestamps.
     */
    public static Timestamp getTimestamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new Timestamp(c.getTimeInMillis());
    }

    /**
     * 由开始日期算出年月的集合
     *
     * @param length 长度
     * @param deitime 开始日期
     * @return 第一个日期为年月的list
     */
    public static ArrayList<String> getYearAndMonth(int length, int deitime) {
        // Produces length yyyyMM strings, newest first, stepping back one month per entry; a
        // length of zero or below gives an empty list.
        Calendar c = Calendar.getInstance();

        // When today's day of month is at or before deitime the current month is skipped, e.g. on
        // the 15th with deitime 20 the list starts at the previous month, while on the 25th it
        // starts at this month.
        if (c.get(Calendar.DAY_OF_MONTH) <= deitime) {
            c.add(Calendar.MONTH, -1);
        }
        ArrayList<String> list = new ArrayList<>();
        while (length > 0) {
            list.add(new SimpleDateFormat("yyyyMM").format(c.getTime()));
            c.add(Calendar.MONTH, -1);
            length--;
        }
        return list;
    }

    /**
     * 获得当前时间
     * @return 结果
     */
    public static String getCurrDate() {
        Calendar c = Calendar.getInstance();
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * 获得当前延期的时间
     *
     * @param currTime 当前时间
     * @param yearDly 年延期时间
     * @param monthDly 月延期时间
     * @return 结果
     */
    public static String getDeltaToCurrDate(String currTime, int yearDly, int monthDly) {
        // If currTime fails to parse, the stack trace is printed and the calendar keeps the
        // current moment, so the shift is then applied to today.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            c.setTime(sdf.parse(currTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Years are added before months and the day is then forced to 1, so a shift of one month
        // from any day returns the first day of the following month.
        c.add(Calendar.YEAR, yearDly);
        c.add(Calendar.MONTH, monthDly);
        c.set(Calendar.DAY_OF_MONTH, 1);

        return sdf.format(c.getTime());
    }

    /**
     * 获得当前延期的时间
     *
     * @param currTime 当前时间
     * @param yearDly 年延期时间
     * @param monthDly 月延期时间
     * @param date 日期
     * @return 结果
     */
    public static String getDeltaToCurrDate(String currTime, int yearDly, int monthDly,
                                            int date) {
        // Parsing falls back to the current moment as in the three-argument form; here the day
        // offset is added after the year and month shifts instead of resetting the day, and each
        // add carries into higher fields, e.g. one day after the last day of a month is the first
        // of the next.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            c.setTime(sdf.parse(currTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        c.add(Calendar.YEAR, yearDly);
        c.add(Calendar.MONTH, monthDly);
        c.add(Calendar.DATE, date);

        return sdf.format(c.getTime());
    }

    /**
     * 比较时间大小，前一个时间大于后一个时间返回true，否则返回false
     * @param time1 时间1
     * @param time2 时间2
     * @return true 否则
     */
    public static boolean compareTime1After2(String time1, String time2) {
        // Both inputs must parse as yyyyMMdd because str2Date yields null when parsing fails;
        // equal dates return false since after() is strict.
        Date dateTime1 = DateUtils.str2Date(time1);
        Date dateTime2 = DateUtils.str2Date(time2);
        return dateTime1.after(dateTime2);
    }

    public static Date str2Date(String date) {
        // Yields midnight of that day in the default time zone, or null with a printed stack trace
        // when parsing fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date dateResult = null;
        try {
            dateResult = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateResult;
    }

    /**
     * 将yyyyMMdd类型的日期转换为yyyy-MM-dd
     *
     * @param date 需要转换的日期
     * @return 结果
     */
    public static String fomatDate(String date) {
        try {
            // Empty input returns an empty string; any slicing failure, such as input shorter than
            // six characters, is swallowed and the input comes back unchanged. Everything from
            // index 6 onward is kept as the day part.
            if (ValueUtil.isStrEmpty(date)) {
                return "";
            }
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6,
                    date.length());
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将yyyyMMdd类型的日期转换为以type分隔的格式
     *
     * @param date 需要转换的日期
     * @return 结果
     */
    public static String fomatDate(String date, String type) {
        // Same slicing with type as the separator, but with no catch, so a non-empty input shorter
        // than six characters throws StringIndexOutOfBoundsException.
        if (ValueUtil.isStrEmpty(date)) {
            return "";
        }
        date = date.substring(0, 4) + type + date.substring(4, 6) + type + date.substring(6,
                date.length());
        return date;
    }

    public static String fomatTime(String time) {
        // Expects at least six characters as HHmmss and inserts colons after the second and
        // fourth; shorter non-empty input throws, and characters past the sixth are dropped.
        if (ValueUtil.isStrEmpty(time)) {
            return "";
        }
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
        return time;
    }

    public static String getCurrentyyyyMMDDHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
    }

    //格式化时间
    public static String str2DateYMD(String date) {
        // Empty input or a length other than eight yields only the localized year, month and day
        // labels separated by spaces, as a blank placeholder.
        if (ValueUtil.isStrEmpty(date)) {
            return " " + ViewUtil.getStringByResID(R.string.year) + " " + ViewUtil.getStringByResID(
                    R.string.month) + " " + ViewUtil.getStringByResID(R.string.day);
        }
        if (date.length() != 8) {
            return " " + ViewUtil.getStringByResID(R.string.year) + " " + ViewUtil.getStringByResID(
                    R.string.month) + " " + ViewUtil.getStringByResID(R.string.day);
        }
        // parseInt drops leading zeros, so month 03 and day 07 display as 3 and 7; non-digit input
        // throws NumberFormatException.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        return year + ViewUtil.getStringByResID(R.string.year) + month + ViewUtil.getStringByResID(
                R.string.month) + day + ViewUtil.getStringByResID(R.string.day);
    }


    //格式化时间
    public static String str2Time(String date) {
        if (ValueUtil.isStrEmpty(date)) {
            return date;
        }
        // Only a four-character HHmm value becomes HH:mm; null, empty and every other length are
        // returned as given.
        if (date.length() != 4) {
            return date;
        }

        return date.substring(0, 2) + ":" + date.substring(2, 4);
    }


    //格式化时间
    public static String str2DateAndTime(String date) {
        if (ValueUtil.isStrEmpty(date)) {
            return date;
        }
        // Inputs under eight characters return unchanged; eight to thirteen characters give only
        // the localized date, and fourteen or more also append HH:mm:ss from characters eight to
        // thirteen, ignoring the rest.
        if (date.length() < 8) {
            return date;
        }
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));

        String dateText = year + ViewUtil.getStringByResID(R.string.year) + month + ViewUtil.getStringByResID(
                R.string.month) + day + ViewUtil.getStringByResID(R.string.day);
        if (date.length() < 14) {
            return dateText;
        }
        dateText = dateText + " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date
                .substring(12, 14);
        return dateText;
    }

    private static int getDateFields(String yyyyMMdd, int begin, int end) {
        // Returns -1 for empty input, a length other than eight, or a slice that is not an
        // integer.
        int result = -1;
        if (StringUtil.isEmpty(yyyyMMdd)) {
            return result;
        }
        if (yyyyMMdd.length() != 8) {
            return result;
        }
        try {
            result = Integer.parseInt(yyyyMMdd.substring(begin, end));
        } catch (NumberFormatException e) {
            return -1;
        }
        return result;
    }

    public static int getYear(String yyyyMMdd) {
        return getDateFields(yyyyMMdd, 0, 4);
    }

    public static int getMonth(String yyyyMMdd) {
        // Subtracts one to match Calendar's zero-based months, which also turns the -1 failure
        // value into -2.
        return getDateFields(yyyyMMdd, 4, 6) - 1;
    }

    public static int getDay(String yyyyMMdd) {
        return getDateFields(yyyyMMdd, 6, 8);
    }

    private static int getDateFields(long milliseconds, int field) {
        // Fields are read in the device's default time zone, so the same milliseconds can give a
        // different day elsewhere.
        return getCalendar(milliseconds).get(field);
    }

    public static int getYear(long milliseconds) {
        return getDateFields(milliseconds, Calendar.YEAR);
    }

    public static int getMonth(long milliseconds) {
        // Already zero-based, unlike the one-based month digits inside yyyyMMdd strings.
        return getDateFields(milliseconds, Calendar.MONTH);
    }

    public static int getDay(long milliseconds) {
        return getDateFields(milliseconds, Calendar.DAY_OF_MONTH);
    }

    private static Calendar getCalendar(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return c;
    }

    public static Calendar getCalendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // set() changes only year, month and day, so time of day stays at the current moment; the
        // month is zero-based and out-of-range values roll over in Calendar's default lenient
        // mode, e.g. month 12 becomes January of the next year.
        c.set(year, month, day);
        return c;
    }

    public static String formatDate(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(milliseconds));
    }

    public static String formatDate(int year, int month, int day) {
        // Expects a zero-based month as returned by getMonth, so passing the month digits of a
        // yyyyMMdd string directly gives the following month.
        return formatDate(getCalendar(year, month, day).getTimeInMillis());
    }

    /**
     * @param date yyyyMMdd
     * @param day 获取多少天以后的时间
     * @return 解析失败时返回null
     */
    public static String getAfterDateByDays(String date, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date dateResult = null;
        try {
            // A negative day count moves backwards; additions roll over month and year boundaries,
            // and an unparseable date returns null.
            dateResult = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateResult);
            cal.add(Calendar.DAY_OF_MONTH, day);
            return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @param date yyyyMMdd
     * @return 解析失败时返回null
     */
    public static String getDateBefore(String date, int amount) {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
        try {
            Date myDate = null;
            myDate = myFmt.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(myDate);
            // 减amount得到前n天时间
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - amount);
            return myFmt.format(cal.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 格式化日期和时间
     */
    public static String formateDateAndTime(String dateAndTime) {
        DateFormat dstFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dtObject = null;
        try {
            // Reparses a yyyyMMddHHmmss string and rewrites it as yyyy-MM-dd HH:mm:ss through a
            // second format; null is returned when parsing fails.
            dtObject = dstFormat.parse(dateAndTime);
            dstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dstFormat.format(dtObject);
        } catch (ParseException e) {
            return null;
        }
    }
}
