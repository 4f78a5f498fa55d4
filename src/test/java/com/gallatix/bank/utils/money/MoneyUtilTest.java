/*
 * Checks money conversion and formatting. It covers amounts in fen shown as yuan, yuan typed by
 * the user converted to fen for requests, grouped display with two decimals, and a fee shown from
 * a double.
 */
package com.gallatix.bank.utils.money;

import static org.junit.Assert.assertEquals;

import com.gallatix.bank.utils.MoneyFormat;

import java.util.Locale;
import org.junit.Test;

public class MoneyUtilTest {

    // 分转元显示：除以100后截断到两位，不四舍五入；空值或乱码显示0.00
    @Test
    public void fenToYuanTruncatesToTwoPlaces() {
        assertEquals("123.45", MoneyUtil.showMoneyWithPoint("12345"));
        // 1999.9 fen is 19.999 yuan, which is cut to 19.99 rather than rounded to 20.00.
        assertEquals("19.99", MoneyUtil.showMoneyWithPoint("1999.9"));
        assertEquals("0.01", MoneyUtil.showMoneyWithPoint("1"));
        assertEquals("0.00", MoneyUtil.showMoneyWithPoint(null));
        assertEquals("0.00", MoneyUtil.showMoneyWithPoint("abc"));
    }

    // 元转分上送：乘以100取整；超过两位小数、空值、乱码都按0上送
    @Test
    public void yuanToFenForRequest() {
        assertEquals("1234", MoneyUtil.toRequest("12.34").toPlainString());
        assertEquals("100", MoneyUtil.toRequest("1").toPlainString());
        // Three decimals cannot make a whole number of fen, so the amount goes as 0.
        assertEquals("0", MoneyUtil.toRequest("12.345").toPlainString());
        assertEquals("0", MoneyUtil.toRequest((String) null).toPlainString());
    }

    // 金额显示：千分位、两位小数（四舍五入）；空值按0
    @Test
    public void formatMoneyGroupsThousandsWithTwoDecimals() {
        Locale saved = Locale.getDefault();
        // The grouping and decimal separators follow the default locale, so US is pinned here and
        // restored in finally.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1,234.50", MoneyFormat.formatMoney("1234.5"));
            // 1234567.005 rounds up to .01.
            assertEquals("1,234,567.01", MoneyFormat.formatMoney("1234567.005"));
            assertEquals("0.00", MoneyFormat.formatMoney(""));
            assertEquals("0.00", MoneyFormat.formatMoney("x"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    // 手续费显示：两位小数截断，1.15元不能少算一分
    @Test
    public void twoPlacesOfDoubleKeepsTheCent() {
        // The nearest double to 1.15 is slightly below it, so cutting its raw value to two places
        // would give 1.14.
        assertEquals("1.15", MoneyUtil.getString2pointByDouble(1.15));
    }
}
