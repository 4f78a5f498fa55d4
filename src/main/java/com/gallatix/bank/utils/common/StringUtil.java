/*
 * Static text helpers: null-or-empty checks that never trim, whole-string regex checks for mobile
 * numbers, email addresses and 18-digit ID numbers, and small builders for labels, suffixes and
 * separated lists. The ID check adds a weighted checksum on top of its pattern. Patterns are
 * compiled once and used with matches(), so each must describe the entire input, not a substring.
 */
package com.gallatix.bank.utils.common;

import java.util.regex.Pattern;

public class StringUtil {

    /** 手机号：1开头，第二位3-9，共11位数字 */
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

    /**
     * matches() must cover the whole string, and the final domain part allows only 2 to 4 letters,
     * so longer endings fail.
     */
    private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

    /** 18位身份证：17位数字加1位数字或X */
    private static final Pattern CARD18 = Pattern.compile("[0-9]{17}[0-9Xx]");

    /** 18位身份证前17位的加权因子，和余数对应的校验位 */
    private static final int[] CARD18_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum of the first 17 digits mod 11, e.g. remainder 0 requires '1' and
     * remainder 2 requires 'X'.
     */
    private static final char[] CARD18_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * null或长度为0；不去空格，需要时调用方自己trim
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean validateMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 18位身份证号：格式和末位校验码都要对
     */
    public static boolean validatecard18(String idCard) {
        if (idCard == null || !CARD18.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already guaranteed ASCII digits in the first 17 positions, so
            // subtracting '0' always yields 0 to 9.
            sum += (idCard.charAt(i) - '0') * CARD18_WEIGHT[i];
        }
        // A lowercase x passes the pattern and is upper-cased here, so it compares equal to 'X' in
        // CARD18_CHECK.
        return Character.toUpperCase(idCard.charAt(17)) == CARD18_CHECK[sum % 11];
    }

    /**
     * 标签末尾补全中文冒号：英文冒号换成中文冒号，没有冒号时补上
     */
    public static String convertCnColon(CharSequence text) {
        String label = text == null ? "" : text.toString();
        // Only one trailing ASCII colon is removed, so "a:" becomes "a：" and "a::" becomes "a:：";
        // a null input yields the full-width colon alone.
        if (label.endsWith(":")) {
            label = label.substring(0, label.length() - 1);
        }
        return label.endsWith("\uff1a") ? label : label + "\uff1a";
    }

    /**
     * 加后缀，后缀为空时原样返回，如 "0.00" + "元"
     */
    public static String addSuffix(String str, String suffix) {
        if (isEmpty(suffix)) {
            return str;
        }
        // An empty suffix returns str unchanged even when it is null; a null str with a real
        // suffix gives the suffix alone.
        return (str == null ? "" : str) + suffix;
    }

    /**
     * 用分隔符按顺序连接各参数，如 ("|", "a", "b") 得 "a|b"
     */
    public static String mergeMutableArgs(String separator, String... args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // A null element is appended as the text "null" by StringBuilder; calling with no
            // arguments gives an empty string.
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
