/*
 * Produces two-digit codes whose first digit steps from 0 through 9 and wraps to 0, and whose
 * second digit is random. `getCode` returns "" until `generateCode` has run.
 */
package com.gallatix.bank.utils.common;

import java.util.Random;

public class VerificationCodeSequenceUtil {
	private static int mFirst = 0;
	private static int mSecond = 0;
	private static String mCode = "";

	public static String getCode() {
		return mCode;
	}

	public static void generateCode() {
		if (mFirst == 10) {
			mFirst = 0;
		}
		Random rnd = new Random();
		mSecond = rnd.nextInt(10);
		mCode = String.valueOf(mFirst) + String.valueOf(mSecond);
		// "00" is redrawn, so a first digit of 0 yields "01" through "09".
		while (mCode.equals("00")) {
			mSecond = rnd.nextInt(10);
			mCode = String.valueOf(mFirst) + String.valueOf(mSecond);
		}
		mFirst++;
	}

}
