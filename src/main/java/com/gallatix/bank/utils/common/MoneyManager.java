/*
 * Formats and converts money values. It can write an amount in Chinese capital numerals, format it
 * with thousands grouping and two decimals with an optional suffix, and convert between fen and
 * yuan strings. Static flags set through setIsShowMoneySuffix and setForceSuffix control the
 * suffix for every later call of getFormatMoney(money, suffix). strMoney2Double and getFormatMoney
 * fall back to zero on bad input, while changeF2Y throws unless the input is an optional minus
 * followed by digits.
 */
package com.gallatix.bank.utils.common;

import com.gallatix.app.oem1001.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额格式化管理类
 *
 */
public class MoneyManager {

    /**
     * String.matches tests the whole string, so "-120" passes while "1.5", "+5" and "" fail.
     */
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    private static boolean isShowMoneySuffix = true;//是否显示后缀
    private static boolean isForceSuffix = false;//是否强制使用后缀
    /**
     * This and unit both start as the same resource string, read once through ValueUtil.getString
     * when the class is first loaded.
     */
    private static String forceSuffix = ValueUtil.getString(R.string.string_MoneyManager_tip06);//强制使用的后缀
    private static String unit = ValueUtil.getString(R.string.string_MoneyManager_tip06);


    /**
     * Builds the text from right to left over the "0.00" form of amount. zeroCount is really the
     * position in digitsLong (0 fen, 1 jiao, 2 yuan, 6 wan, 10 yi), and after 10 it wraps to 3, so
     * positions 3 to 10 repeat for each further group of eight digits. With simp, every digit is
     * written with its unit. Otherwise trailing zeros write only the marks at 2, 6 and 10, a run
     * of inner zeros becomes a single 零, and leading units are trimmed.
     */
    private final static String chineseAmount(double amount, boolean simp, boolean onlydigit) {
        String chineseStr = "";
        String numStrLong = "";
        int i = 0;
        int zeroCount = 0;
        // 是否已越过末尾的零
        boolean nonZeroFound = false;
        char currentChar = ' ';
        char oldChar = ' ';
        // 大写数字
        String chineseDigits = "零壹贰叁肆伍陆柒捌玖";
        // 金额单位，由分开始从低到高
        String digitsLong = "分角圆拾佰仟万拾佰仟亿";

        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        // DecimalFormat "0.00" rounds to two places without grouping, so 1005 becomes "1005.00"; a
        // leading '-' is a non-digit below and is never written.
        numStrLong = decimalFormat1.format(amount);

        if (!simp) {
            for (i = numStrLong.length() - 1; i >= 0; i--) {
                currentChar = numStrLong.charAt(i);
                // Zeros found before the first non-zero digit, counting from the right, add no
                // numeral; only the mark at position 2, 6 or 10 is written so the integer part
                // keeps its unit, and at 10 a leading character matching resource tip01 is dropped
                // first.
                if (currentChar == '0' && !nonZeroFound) {
                    if (zeroCount == 2 || zeroCount == 6) {
                        chineseStr = String.valueOf(digitsLong.charAt(zeroCount)) + chineseStr;
                    } else if (zeroCount == 10) {
                        String unitStr = String.valueOf(digitsLong.charAt(zeroCount));
                        if (chineseStr.charAt(0) == ValueUtil.getString(R.string.string_MoneyManager_tip01).charAt(0)) {
                            chineseStr = chineseStr.substring(1);
                        }
                        chineseStr = unitStr + chineseStr;
                    }
                    zeroCount++;
                    // Position 11 wraps back to 3, so the tenth integer digit and those after it
                    // reuse 拾佰仟万拾佰仟亿.
                    if (zeroCount > 10) {
                        zeroCount = zeroCount - 8;
                    }
                } else if (currentChar != '.' || nonZeroFound) {
                    if (currentChar >= '0' && currentChar <= '9') {
                        if (currentChar == '0') {
                            // oldChar changes only when a numeral is written, so a second zero in
                            // a row writes at most a unit mark at 2, 6 or 10, and the two zeros of
                            // 1005 give a single 零.
                            if (currentChar == oldChar) {
                                if (zeroCount == 2 || zeroCount == 6) {
                                    chineseStr = digitsLong.charAt(zeroCount) + chineseStr;
                                } else if (zeroCount == 10) {
                                    String unitStr = String.valueOf(digitsLong.charAt(zeroCount));
                                    if (chineseStr.charAt(0) == ValueUtil.getString(R.string.string_MoneyManager_tip01).charAt(0)) {
                                        chineseStr = chineseStr.substring(1);
                                    }
                                    chineseStr = unitStr + chineseStr;
                                }
                            } else {
                                if (zeroCount == 2 || zeroCount == 6 || zeroCount == 10) {
                                    chineseStr = String.valueOf(digitsLong.charAt(zeroCount)) + chineseStr;
                                } else {
                                    chineseStr = String.valueOf(chineseDigits.charAt(currentChar - '0')) + chineseStr;
                                }
                                oldChar = currentChar;
                            }
                        } else {
                            if (zeroCount == 10) {
                                if (chineseStr.charAt(0) == ValueUtil.getString(R.string.string_MoneyManager_tip01).charAt(0)) {
                                    chineseStr = chineseStr.substring(1);
                                }
                            }
                            // Trace for 1005: the trailing "00" write nothing, '5' at position 2
                            // gives 伍圆, the first inner zero gives 零, the second is merged into
                            // it, and '1' at position 5 gives 壹仟, so the result is 壹仟零伍圆 before
                            // the suffix step.
                            chineseStr = chineseDigits.charAt(currentChar - '0')
                                    + String.valueOf(digitsLong.charAt(zeroCount))
                                    + chineseStr;
                            oldChar = currentChar;
                        }
                        zeroCount++;
                        if (zeroCount > 10) {
                            zeroCount = zeroCount - 8;
                        }
                    }
                    nonZeroFound = true;
                }
            }

            currentChar = chineseStr.charAt(0);
            // Strips leading unit characters and the first character of resource tip02. For 0 the
            // loop cuts "圆" down to "", and the next check puts the tip03 resource text in its
            // place.
            while (digitsLong.indexOf(currentChar) >= 0 || currentChar == ValueUtil.getString(R.string.string_MoneyManager_tip02).charAt(0)) {
                chineseStr = chineseStr.substring(1);
                if (chineseStr.length() <= 1) {
                    break;
                }
                currentChar = chineseStr.charAt(0);
            }
            if (chineseStr.length() == 0) {
                chineseStr = ValueUtil.getString(R.string.string_MoneyManager_tip03);
            }
        } else {
            for (i = numStrLong.length() - 1; i >= 0; i--) {
                currentChar = numStrLong.charAt(i);
                if ((currentChar >= '0') && (currentChar <= '9')) {
                    // Here zeros are written too: 10.5 becomes 壹拾零圆伍角零分.
                    chineseStr = String.valueOf(chineseDigits.charAt(currentChar - '0'))
                            + String.valueOf(digitsLong.charAt(zeroCount))
                            + chineseStr;
                    zeroCount++;
                    if (zeroCount > 10) {
                        zeroCount = zeroCount - 8;
                    }
                }
            }
        }
        // With onlydigit true the tip05 suffix is always added; otherwise it is skipped when the
        // text already ends with the first character of resource tip04.
        if (!onlydigit && chineseStr.charAt(chineseStr.length() - 1) == ValueUtil.getString(R.string.string_MoneyManager_tip04).charAt(0)) {
            return chineseStr;
        }
        // 返回转换好的汉字字符串
        return chineseStr + ValueUtil.getString(R.string.string_MoneyManager_tip05);
    }

    /**
     * 获取转换好的汉字字符串
     * @param numStr
     * @return
     */
    public static String getChineseAmount(String numStr) {
        double amount;
        String rStr = "";
        try {
            // Only NumberFormatException is mapped to ""; a null numStr makes parseDouble throw
            // NullPointerException, which reaches the caller.
            amount = Double.parseDouble(numStr);
            rStr = chineseAmount(Double.valueOf(amount), false, false);
        } catch (NumberFormatException e) {
            rStr = "";
        }
        return rStr;
    }

    /**
     * 格式化金额为#,###,##0.00格式
     * @param money
     * @return 格式化后的金额字符串
     */
    public static String getFormatMoney(String money) {
        Double moneyD = Double.valueOf(0);

        if (money != null && !"".equals(money) && money.length() >= 1) {
            // Grouping commas are removed first, so already formatted input such as "1,234.5"
            // parses again; anything still unparseable is formatted as zero.
            money = money.replace(",", "");
            try {
                moneyD = Double.valueOf(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return String.format("%,.2f", Double.valueOf(0));
            }

        } else {
            moneyD = (double) 0;
        }

        // %,.2f groups thousands and keeps two decimals using the default locale's separators, so
        // 1234567.891 gives "1,234,567.89" in an English locale.
        return String.format("%,.2f", moneyD);
    }

    /**
     * 获取格式化后加上后缀的金额字符串
     *
     * @param money
     * @param suffix 如今元
     * @return 如0.00元, 0.00元/年
     */
    public static String getFormatMoney(String money, String suffix) {
        String tempSuffix = suffix;
        // Hiding the suffix takes precedence over forcing it, and forcing replaces the caller's
        // suffix; with both flags at their defaults the caller's suffix is used.
        if (isShowMoneySuffix) {
            if (isForceSuffix) {
                tempSuffix = forceSuffix;
            }
        } else {
            tempSuffix = "";
        }
        return StringUtil.addSuffix(getFormatMoney(money), tempSuffix);
    }

    /**
     * 设置是否显示金额后缀；必须在修改为true时，设置后缀；
     *
     * @param isShowMoneySuffix
     */
    public static void setIsShowMoneySuffix(boolean isShowMoneySuffix) {
        MoneyManager.isShowMoneySuffix = isShowMoneySuffix;
    }

    /**
     * 外部设置强制使用的后缀<br>
     * 注意：只有isShowSuffix为true时，才有效。否则suffix为空
     * @param _isForceSuffix
     *            —是否强制使用该后缀而不是禁用的后缀
     */
    public static void setForceSuffix(boolean _isForceSuffix, String _forceSuffix) {
        isForceSuffix = _isForceSuffix;
        forceSuffix = _forceSuffix;
    }

    public static double strMoney2Double(String moneyStr) {
        double moneyD = 0;
        if (moneyStr == null || moneyStr.length() < 1) {
            return moneyD;
        }

        try {
            // Commas are not stripped here, so "1,000" fails to parse and returns 0 after the
            // stack trace is printed.
            moneyD = Double.valueOf(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return moneyD;
    }

    /**
     * 计算一组金额之和；可以用于：订单金额+税费,账户金额+收益,
     * @param strs
     * @return
     */
    public static String calMoneySum(String... strs) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < strs.length; i++) {
            // Each element goes through strMoney2Double, so empty or unparseable entries add 0;
            // BigDecimal.valueOf works from the double's shortest decimal string, so 0.1 stays
            // 0.1, and a call with no arguments returns "0".
            sum = sum.add(BigDecimal.valueOf(strMoney2Double(strs[i])));
        }

        // Summed as decimal, so "0.1" and "0.2" give "0.3", and whole sums print as e.g. "3".
        return sum.stripTrailingZeros().toPlainString();
    }

    public static void setUnit(String _unit) {
        unit = _unit;
    }

    public static String getUnit() {
        return unit;
    }

    /**
     * 将单价为分的金额转换为元
     *
     * @param fen
     * @return String
     * @throws Exception
     */
    public static String changeF2Y(Long fen) throws Exception {
        if (!fen.toString().matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        String strFen = fen.toString();
        //判断是否为负数
        boolean isNegative = false;
        if (strFen.charAt(0) == '-') {
            strFen = strFen.substring(1);
            isNegative = true;
        }
        StringBuffer strReturnBuf = new StringBuffer();
        // Short values are zero-padded: 5 fen gives "0.05", 45 gives "0.45", and -5 gives "-0.05"
        // because the sign was removed above.
        if (strFen.length() == 1) {
            strReturnBuf.append("0.0").append(strFen);
        } else if (strFen.length() == 2) {
            strReturnBuf.append("0.").append(strFen);
        } else {
            String strTemp = strFen.substring(0, strFen.length() - 2);
            int j = 1;
            // Copies the yuan digits from right to left, putting a comma before the fourth,
            // seventh and each later third digit, then reverses: for 1234567 the buffer reads
            // "543,21", reverses to "12,345", and ".67" is appended.
            for (int i = 1; i <= strTemp.length(); i++) {
                if ((j - 1) % 3 == 0 && j != 1) {
                    strReturnBuf.append(",");
                }
                strReturnBuf.append(strTemp.substring(strTemp.length() - j, strTemp.length() - j + 1));
                j++;
            }
            strReturnBuf.reverse().append(".").append(strFen.substring(strFen.length() - 2));
        }
        if (isNegative == true) {
            return "-" + strReturnBuf.toString();
        } else {
            return strReturnBuf.toString();
        }
    }

    /**
     * 将单价为分的金额转换为元
     *
     * @param fen
     * @return String
     * @throws Exception
     */
    public static String changeF2Y(String fen) throws Exception {
        if (!fen.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        // Exact BigDecimal division with no fixed scale: 12345 gives "123.45", but 150 gives "1.5"
        // and 100 gives "1", where the Long overload gives "1.50" and "1.00"; no grouping is
        // added, and digit strings beyond the long range fail in Long.valueOf.
        return BigDecimal.valueOf(Long.valueOf(fen)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 将单价为元的金额转换为分(Long)
     *
     * @param yuan
     * @return Long
     */
    public static String changeY2F(Long yuan) {
        // Multiplies exactly, so 12 yuan gives "1200".
        return BigDecimal.valueOf(yuan).multiply(new BigDecimal(100)).toString();
    }

    /**
     * 将单价为元的金额转换为分(String)
     *
     * @param amount
     * @return String
     */
    public static String changeY2F(String amount) {
        // Removes '$', '￥' and ',' before parsing, so "￥1,234.5" is read as "1234.5".
        String currency = amount.replaceAll("\\$|\\￥|\\,", "");  //处理包含, ￥ 或者$的金额
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        // Extra decimals are cut, not rounded: "12" gives "1200", "12.5" gives "1250", "12.345"
        // gives "1234" and "12." gives "1200"; "" gives "0", and other text throws
        // NumberFormatException from Long.valueOf.
        if (index == -1) {
            amLong = Long.valueOf(currency + "00");
        } else if (length - index >= 3) {
            amLong = Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {
            amLong = Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        } else {
            amLong = Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }
}
