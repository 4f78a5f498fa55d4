/*
 * Covers date helpers from three classes. They format server timestamps for display, parse and
 * format dates with explicit patterns, give month lengths, build the current month's query range,
 * and read back date text stored in a database. On input that does not parse, they return null,
 * zero or the input text instead of throwing. Tests that depend on the default time zone set it
 * and then restore it.
 */
package com.gallatix.bank.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.database.DateUtil2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

public class DateUtilTest {

    // 服务端时间 yyyyMMddHHmmss 转显示格式；解析不了的原样显示
    @Test
    public void serverTimeFormatsForDisplay() {
        assertEquals("2026-12-16 09:30:05", TimeFormatUtil.formatTime("20261216093005"));
        // The New variant drops the seconds, so 21:30:05 shows as 21:30.
        assertEquals("2026-12-16 21:30", TimeFormatUtil.formatTimeNew("20261216213005"));
        // Text that does not match the server pattern is shown unchanged.
        assertEquals("2026/12/16", TimeFormatUtil.formatTime("2026/12/16"));
        assertEquals("", TimeFormatUtil.formatTime(null));
    }

    @Test
    public void parseAndFormatDates() {
        Date date = DateUtil.parseDate("2026-02-03 04:05:06", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-02-03 04:05:06", DateUtil.getFormat(date));
        // The minute-precision parse lands 6 seconds before 04:05:06, so adding 6000 ms must give
        // the same instant.
        assertEquals(date.getTime(), DateUtil.string2Millis("2026-02-03 04:05", "yyyy-MM-dd HH:mm") + 6000);
        assertEquals("2026-02-03", DateUtil.longToStringDate(date.getTime(), "yyyy-MM-dd"));
        assertNull(DateUtil.parseDate("bad", "yyyyMMddHHmmss"));
        // Text that does not parse gives 0 millis, not an exception.
        assertEquals(0, DateUtil.string2Millis("bad", "yyyy-MM-dd HH:mm"));
        // 2024 is a leap year, so February has 29 days, while 2026 gives 28.
        assertEquals(29, DateUtil.getDayByYearAndMouth(2024, 2));
        assertEquals(28, DateUtil.getDayByYearAndMouth(2026, 2));
        assertEquals(31, DateUtil.getDayByYearAndMouth(2026, 12));
    }

    // 查询区间 yyyyMMdd：本月从1日到今天
    @Test
    public void monthRangeRunsFromFirstDayToToday() {
        String[] range = DateUtil.getNowMouthStartAndEnd();
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; the range always starts on the 1st.
        assertEquals(String.format("%04d%02d01", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), range[0]);
        assertEquals(DateUtil.getNowDayStartAndEnd()[1], range[1]);
    }

    // 数据库里日期列存的是 toString() 文本，要能解析回同一时刻（精确到秒）
    @Test
    public void databaseDateTextParsesBack() {
        // Date.toString writes its text in the default zone, so the zone is pinned for a stable
        // round trip and put back in finally so other tests are unaffected.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // The value ends in 000 milliseconds, so text that keeps only whole seconds still
            // parses to an equal Date.
            Date date = new Date(1781580605000L);
            assertEquals(date, DateUtil2.parseDate(date.toString()));
            assertEquals(1781580605000L, DateUtil2.parseTimestamp(new java.sql.Timestamp(1781580605000L).toString()).getTime());
            // A date with no time part is not accepted.
            assertNull(DateUtil2.parseDate("2026-12-16"));
            assertNull(DateUtil2.parseTimestamp("bad"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
