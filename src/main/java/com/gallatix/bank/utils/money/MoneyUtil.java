/*
 * Converts money between cent amounts and two-decimal display amounts, and edits amount strings.
 * toShow divides by 100 and truncates to two places, and toRequest multiplies by 100 into a whole
 * number. Null or unparseable input falls back to zero instead of throwing. mul sends its product
 * through toRequest.
 */
package com.gallatix.bank.utils.money;

import java.math.BigDecimal;

public class MoneyUtil {

	/**
	 * Delimiter searched by GetMoneyNumFromStrAfterColon; it is the full-width colon, so an ASCII
	 * ":" is not matched.
	 */
	public static String COLON = "：";
	
    
	/**
	 * Truncates to two places before converting, so 1234.567 becomes "1234.56" and then 12.34;
	 * null yields 0.00.
	 */
	public static BigDecimal toShow(BigDecimal bigMoney) {
		if (bigMoney != null) {
			return toShow(bigMoney.setScale(2, BigDecimal.ROUND_DOWN).toString());
		}
		return toShow("0.00");
	}
	

	/**
	 * Dividing by 100 always terminates, so only parsing can fail: "1234" gives 12.34, and "abc"
	 * prints a trace and gives 0.00.
	 */
	public static BigDecimal toShow(String strMoney) {
		BigDecimal bigMoney = null;
		if (strMoney != null) {
			try {
				bigMoney = new BigDecimal(strMoney)
				        .divide(new BigDecimal(100)).setScale(2,
				                BigDecimal.ROUND_DOWN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bigMoney != null) {
			return bigMoney;
		}
		return new BigDecimal(0).divide(new BigDecimal(100)).setScale(2,
		        BigDecimal.ROUND_DOWN);
	}

	/**
	 * Null becomes the string "0", which gives 0.
	 */
	public static BigDecimal toRequest(BigDecimal bigMoney) {
		if (bigMoney != null) {
			return toRequest(bigMoney.toString());
		}
		return toRequest("" + 0);
	}

	/**
	 * setScale(0) has no rounding mode, so it throws when fractions of a cent remain: "12.34"
	 * gives 1234, but "12.345" gives 1234.5, which is caught and turned into 0.
	 */
	public static BigDecimal toRequest(String strMoney) {
		BigDecimal bigMoney = null;
		if (strMoney != null) {
			try {
				bigMoney = new BigDecimal(strMoney).multiply(new BigDecimal(100));

				return bigMoney.setScale(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new BigDecimal(0).multiply(new BigDecimal(100)).setScale(0);
	}
	/**
	 * getAftTaxMoney:(获取税后金额)
	 */
	public static BigDecimal toGetAftTaxMoney(BigDecimal bigMoney, BigDecimal taxRate) {
		// taxRate is a percentage: 200 at rate 6 gives 200*6/100 = 12.00, truncated and not
		// rounded.
		if (bigMoney != null) {
			return bigMoney.multiply(taxRate).divide(new BigDecimal("100")).setScale(2,
			        BigDecimal.ROUND_DOWN);
		}
		return new BigDecimal(0).setScale(2, BigDecimal.ROUND_DOWN);
	}
	
	
	/*
	 * 
	 * 取字符串中冒号后面的内容
	 */
	public static String GetMoneyNumFromStrAfterColon(String strFull) {

		// With no colon, indexOf returns -1 and the start index becomes 0, so the whole string
		// comes back; "abc：12.00" gives "12.00".
		if (strFull != null)
		        return strFull
		                .substring(strFull.indexOf(COLON) + 1, strFull.length());
		return 0 + ".0";
	}
	
	/**
	 * Reads its input as cents: "1234" gives "12.34", and unparseable input gives "0.00".
	 */
	public static String showMoneyWithPoint(String strIn) {
		return toShow(strIn).toString();
	}

	
	/**
	 * getMoneyByDelPoint:(去掉字符串中的第一个点，拼接点的前后部分)
	 */
	public static String getMoneyByDelPoint(String strIn) {
		// Only the first dot goes: "12.34" gives "1234", and "1.2.3" gives "12.3".
		if (strIn != null && strIn.contains(".")) {
			int index = strIn.indexOf(".");
			if (index != -1) {
				String strLeft = strIn.substring(0, index);
				
				String strRight = strIn.substring(index + 1, strIn.length());

				return strLeft + strRight;
			}
		}
		return strIn;
	}
	/**
	 * cutPointAndEnd:(去掉点以后的内容)
	 */
	public static String cutPointAndEnd(String strIn) {
		// Truncates rather than rounds: "12.99" gives "12".
		if (strIn != null && strIn.contains(".")) {
			int index = strIn.indexOf(".");
			if (index != -1) {
				return strIn.substring(0, index);
			}
		}
		return strIn;
	}

	/**
	 * getString2pointByDouble:(获取两位小数)
	 */
	public static String getString2pointByDouble(Double dIn) {
		// Uses the double's shortest decimal form, so 1.15 truncates to 1.15 rather than one cent
		// lower.
		return BigDecimal.valueOf(dIn).setScale(2, BigDecimal.ROUND_DOWN).toString();
	}
	
    /**
     * Double.toString keeps each factor's printed decimals. The product then passes to toRequest,
     * so mul(1.5, 2) gives "300", while a product with more than two decimals, such as 0.125,
     * gives "0".
     */
    public static String mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal bigMoney = b1.multiply(b2);
        return toRequest(String.valueOf(bigMoney.doubleValue())).toString();
    }
}
