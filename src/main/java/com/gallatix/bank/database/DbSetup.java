/*
 * Creates the loginId table on the app's database; prepare does nothing. The statement fails if
 * the table already exists.
 */
package com.gallatix.bank.database;

import com.gallatix.bank.global.BankApp;

public class DbSetup {
	
	public static void prepare()
	{
	}
	
	public static void createLoginIdTable(String loginId)
	{
		BankApp.getInstance().getDatabase().execSQL(
				"create table loginId(noticeId text,time integer,text  integer)");
	}
}
