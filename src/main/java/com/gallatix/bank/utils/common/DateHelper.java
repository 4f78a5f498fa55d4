/*
 * Formats and parses dates with fixed patterns, counts elapsed whole units between two dates,
 * builds the first and last instants of a year or month, and renders durations and weekdays as
 * text from string resources. Months use Calendar's 0-based numbering throughout. Each call
 * creates its own SimpleDateFormat, so no formatter is shared between threads, and parse failures
 * are logged and returned as null instead of being thrown.
 */
package com.gallatix.bank.utils.common;

import android.annotation.SuppressLint;

import com.gallatix.app.oem1001.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    private static final String TAG = DateHelper.class.getSimpleName();

    // 基本
    public static final String defaultPattern = "yyyy-MM-dd HH:mm:ss";
    public static final String dayPattern = "yyyy-MM-dd";
    // 24小时
    public static final String hour24HPattern = "yyyy-MM-dd HH";
    public static final String hour24HMPattern = "yyyy-MM-dd HH:mm";
    public static final String hour24HMSPattern = "yyyy-MM-dd HH:mm:ss";
    // 12小时
    public static final String hour12HPattern = "yyyy-MM-dd hh";
    public static final String hour12HMPattern = "yyyy-MM-dd hh:mm";
    public static final String hour12HMSPattern = "yyyy-MM-dd hh:mm:ss";
    // 中文
    public static final String cnDayPattern = ValueUtil.getString(R.string.string_DateHelper_tip01);
    public static final String cnHMDayPattern = ValueUtil.getString(R.string.string_DateHelper_tip02);

    public static String getNow() {
        return format(new Date());
    }

    public static String format(Date date) {
        return format(date, defaultPattern);
    }

    @SuppressLint("SimpleDateFormat")
    public static String format(Date date, String pattern) {
        // A null date gives null instead of an exception.
        if (date != null) {
            DateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);
        }
        return null;
    }

    public static Date parse(String strDate) {
        try {
            return parse(strDate, defaultPattern);
        } catch (Exception e) {
            LogFactory.e(TAG, e.toString());
            return null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parse(String strDate, String pattern) {
        DateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(strDate);
        } catch (Exception e) {
            LogFactory.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * month is 0-based (Calendar.JANUARY is 0); hour, minute, second and millisecond keep the
     * current time's values.
     */
    public static Date parse(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        return calendar.getTime();
    }

    public static int countDownDay(Date endDate, Date startDate) {
        Long interval = Long.valueOf(endDate.getTime() - startDate.getTime());
        // Integer division truncates toward zero, so 47 hours gives 1 day, and a start later than
        // the end gives a negative count.
        return Long.valueOf(interval / 1000 / 60 / 60 / 24).intValue();
    }

    public static int countDownHour(Date endDate, Date startDate) {
        Long interval = Long.valueOf(endDate.getTime() - startDate.getTime());
        return Long.valueOf(interval / 1000 / 60 / 60).intValue();
    }

    public static int countDownMin(Date endDate, Date startDate) {
        Long interval = Long.valueOf(endDate.getTime() - startDate.getTime());
        return Long.valueOf(interval / 1000 / 60).intValue();
    }

    public static int countDownSecond(Date endDate, Date startDate) {
        Long interval = Long.valueOf(endDate.getTime() - startDate.getTime());
        // Truncates like the others; as an int, the count covers spans up to about 68 years in
        // seconds.
        return Long.valueOf(interval / 1000).intValue();
    }

    public static long countDownMilis(Date endDate, Date startDate) {
        return Long.valueOf(endDate.getTime() - startDate.getTime());
    }

    public static String remainTimeToCn(long milis, boolean displsySecond) {
        // day hour minute
        long remain = milis / 1000 % 86400;
        long hours = remain / 3600;
        long minutes = remain % 3600 / 60;
        long seconds = remain % 3600 % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(hours);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip04));
        sb.append(minutes);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip05_));
        if (displsySecond) {
            sb.append(seconds);
            sb.append(ValueUtil.getString(R.string.string_DateHelper_tip06));
        }
        return sb.toString();
    }

    public static String remainTimeToCn(Date endDate, Date startDate, boolean displsySecond) {
        return remainTimeToCn(endDate.getTime() - startDate.getTime(), displsySecond);
    }

    /**
     * The argument order is start then end, the reverse of remainTimeToCn and the countDown
     * methods.
     */
    public static String remainDayToCn(Date startDate, Date endDate) {
        // day hour minute
        float remain = (float) (endDate.getTime() - startDate.getTime()) / (24 * 3600 * 1000);
        int days = (int) remain;
        remain = (remain - days) * 24;
        int hours = (int) remain;
        remain = (remain - hours) * 60;
        int minutes = (int) remain;
        remain = (remain - minutes) * 60;
        int seconds = (int) remain;
        StringBuilder sb = new StringBuilder();
        sb.append(days);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip03));
        sb.append(hours);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip04));
        sb.append(minutes);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip05));
        sb.append(seconds);
        sb.append(ValueUtil.getString(R.string.string_DateHelper_tip06));
        return sb.toString();
    }

    public static Date getFirstDayOfYear(int year) {
        return getFirstDayOfYearMonth(year, Calendar.JANUARY);
    }

    public static Date getFirstDayOfYear() {
        return getFirstDayOfYear(getCurrentYear());
    }

    /**
     * The time is set to 00:00:01, and milliseconds keep their current value.
     */
    public static Date getFirstDayOfYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        return calendar.getTime();
    }

    public static Date getFirstDayOfCurrentYearMonth(int month) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return getFirstDayOfYearMonth(currentYear, month);
    }

    public static Date getLastDayOfYear(int year) {
        return getLastDayOfYearMonth(year, Calendar.DECEMBER);
    }

    public static Date getLastDayOfYear() {
        return getLastDayOfYear(getCurrentYear());
    }

    public static Date getLastDayOfYearMonth(int year, int month) {
        int date = 0;
        // Months are 0-based here: 3, 5, 8 and 10 (April, June, September, November) get 30 days.
        // 1 (February) gets 29 when the year divides by 4 and 28 otherwise, and every other month
        // gets 31.
        switch (month) {
        case 3:
        case 5:
        case 8:
        case 10:
            date = 30;
            break;
        case 1:
            if (year % 4 == 0)
                date = 29;
            else
                date = 28;
            break;
        default:
            date = 31;
            break;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        // Ends the day at 23:59:59; milliseconds are left at the current value.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static Date getLastDayOfCurrentYearMonth(int month) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return getLastDayOfYearMonth(currentYear, month);
    }

    public static Integer getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static Integer getCurrentMonth() {
        // 0-based, so January returns 0.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static Integer getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static String getWeekCn(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String weekCn = null;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and maps in order to tip07 through
        // tip13; the result is prefixed with tip14.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
        case 1:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip07);
            break;
        case 2:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip08);
            break;
        case 3:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip09);
            break;
        case 4:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip10);
            break;
        case 5:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip11);
            break;
        case 6:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip12);
            break;
        case 7:
            weekCn = ValueUtil.getString(R.string.string_DateHelper_tip13);
            break;
        }
        return ValueUtil.getString(R.string.string_DateHelper_tip14) + weekCn;
    }
}
