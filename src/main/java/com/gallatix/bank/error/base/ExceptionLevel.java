/*
 * Ranks how an error is shown, from 1, a modal alert closed only by cancel, to 4, a short toast,
 * with mLevel holding that rank.
 */
package com.gallatix.bank.error.base;

public enum ExceptionLevel {

	ExceptionLevelOne("Show the Alert that can't be close unless click the cancel btn", 1),
	ExceptionLevelTwo("Show the Alert that can be close with back key", 2),
	ExceptionLevelThree("Show the Toast with long time", 3),
	ExceptionLevelFour("Show the Toast with short time", 4);
	
	public String mDescrpition;
	public int mLevel;
	
	ExceptionLevel(String description, int level){
		mDescrpition = description;
		mLevel = level;
	}
	
}
