/*
 * Checks the string validators used for form input: emptiness, 11-digit mobile numbers, 18-digit
 * ID card numbers with their check digit, email addresses, and a money field that limits integer
 * digits and decimals. The validators reject empty input, except the money check, which accepts an
 * empty field.
 */
package com.gallatix.bank.utils.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    // 空判断不去空格：调用方需要时自己trim
    @Test
    public void emptyMeansNullOrZeroLength() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // A single space is not empty, because no trimming is done.
        assertFalse(StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isNotEmpty("a"));
    }

    // 手机号：1开头、第二位3-9、共11位数字
    @Test
    public void mobileCheckRejectsBadNumbers() {
        assertTrue(StringUtil.validateMobile("13800138000"));
        // The edit-text helper has its own mobile check, which accepts the same form.
        assertTrue(EditTextUtil.validateMobile("19912345678"));
        assertFalse(StringUtil.validateMobile(""));
        assertFalse(StringUtil.validateMobile(null));
        // Ten digits and twelve digits are both rejected, so the length must be exactly eleven.
        assertFalse(StringUtil.validateMobile("1380013800"));
        assertFalse(StringUtil.validateMobile("138001380001"));
        // A second digit of 2 is outside the range 3 to 9.
        assertFalse(StringUtil.validateMobile("12345678901"));
        assertFalse(StringUtil.validateMobile("1380013800a"));
        // A leading space fails, so callers must trim first.
        assertFalse(StringUtil.validateMobile(" 13800138000"));
    }

    // 18位身份证：格式和末位校验码都要对，末位X不分大小写
    @Test
    public void idCardCheckRejectsWrongCheckDigit() {
        assertTrue(StringUtil.validatecard18("11010519491231002X"));
        assertTrue(StringUtil.validatecard18("11010519491231002x"));
        assertTrue(StringUtil.validatecard18("440524188001010014"));
        // The first 17 digits match the valid case above, but it ends in 1 instead of X, so only
        // the check digit is wrong.
        assertFalse(StringUtil.validatecard18("110105194912310021"));
        assertFalse(StringUtil.validatecard18("440524188001010015"));
        // 17 characters, one short of the required 18.
        assertFalse(StringUtil.validatecard18("44052418800101001"));
        // A 15-digit number in the older format is not accepted by the 18-digit check.
        assertFalse(StringUtil.validatecard18("440524880101001"));
        assertFalse(StringUtil.validatecard18(""));
        assertFalse(StringUtil.validatecard18(null));
    }

    @Test
    public void emailCheckRejectsBadAddresses() {
        assertTrue(StringUtil.validateEmail("user.name@mail.example.com"));
        assertFalse(StringUtil.validateEmail(""));
        assertFalse(StringUtil.validateEmail("user@"));
        assertFalse(StringUtil.validateEmail("user.example.com"));
        // The domain needs at least one dot.
        assertFalse(StringUtil.validateEmail("user@example"));
    }

    // 金额输入框：整数部分不超过规定位数，小数最多两位，不能以小数点开头
    @Test
    public void moneyInputAllowsAtMostTwoDecimals() {
        // An empty field passes so the user can clear it; the 8 is the largest allowed count of
        // integer digits.
        assertTrue(EditTextUtil.isMoneyInput("", 8));
        assertTrue(EditTextUtil.isMoneyInput("12345678", 8));
        // A trailing point passes so the user can go on to type decimals.
        assertTrue(EditTextUtil.isMoneyInput("12.", 8));
        assertTrue(EditTextUtil.isMoneyInput("12.34", 8));
        // Nine integer digits go over the limit of 8.
        assertFalse(EditTextUtil.isMoneyInput("123456789", 8));
        assertFalse(EditTextUtil.isMoneyInput("12.345", 8));
        assertFalse(EditTextUtil.isMoneyInput(".5", 8));
        assertFalse(EditTextUtil.isMoneyInput("1.2.3", 8));
        assertFalse(EditTextUtil.isMoneyInput("-1", 8));
    }
}
