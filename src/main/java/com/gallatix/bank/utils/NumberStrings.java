package com.gallatix.bank.utils;

import java.security.SecureRandom;
import java.text.DecimalFormat;

public final class NumberStrings {
    
    private NumberStrings() {
    }
    
    /**
     * 获取随机数字串
     * 
     * @param count 随机位数
     * @param radix 进制
     * @return String
     */
    public static String randomDigits(int count, int radix) {
        // A count of zero or less gives an empty string. A radix of zero or less makes nextInt
        // throw.
        SecureRandom secureRandom = new SecureRandom();
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each draw is appended as one digit in the given radix, so the result has exactly
            // count characters.
            long flag = secureRandom.nextInt(radix);
            builder.append(Character.forDigit((int) flag, radix));
        }
        
        return builder.toString();
    }
    
    /**
     * 获取十进制随机数字串
     * 
     * @param count 随机位数
     * @return String
     */
    public static String randomDigits(int count) {
        return randomDigits(count, 10);
    }
    
    /**
     * 将数值格式化为两位小数（末位为0时去掉一位）并追加百分号
     * 
     * @param rate
     * @return
     */
    public static String formatPercent(String rate) {
        String result = "";
        try {
            if (rate != null) {
                // Only one trailing zero is dropped: "1.5" gives "1.5%" and "2" gives "2.0%". Null
                // or unparsable input gives just "%".
                result = new DecimalFormat("0.00").format(Double.valueOf(rate)
                        .doubleValue());
                if (result.endsWith("0")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        catch (Exception e) {
            result = "";
        }
        return result + "%";
    }
    
}
