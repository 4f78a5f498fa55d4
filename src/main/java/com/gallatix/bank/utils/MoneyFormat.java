/*
 * Formats an amount with two decimals and locale grouping, e.g. "1234.5" becomes "1,234.50" in an
 * English locale; null, empty or unparseable input formats as zero.
 */
package com.gallatix.bank.utils;

/**
 *
 * 货币格式
 */
public class MoneyFormat {


    public static String formatMoney( String amount){
        Double doubleAmount = 0.00;
        if(amount != null && amount.length() >= 1){
            try{
                doubleAmount = Double.valueOf(amount);
            }catch (NumberFormatException e){
                e.printStackTrace();
                return String.format("%,.2f",0.00);
            }
        }
        return  String.format("%,.2f", doubleAmount);
    }
    public static String formatMoney( double amount){
        String doubleAmount = Double.toString(amount);

        return formatMoney(doubleAmount);
    }
}
