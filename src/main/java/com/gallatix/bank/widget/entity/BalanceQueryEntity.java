/*
 * Read-only holder of one balance query's bank name, card number, balance and query time, all as
 * strings, with no setters.
 */
package com.gallatix.bank.widget.entity;

/**
 * 余额查询记录（cardQueryInit 应答里 newlyQueryList 的一项）
 */
public class BalanceQueryEntity {

	private String bankName;
	private String cardNo;
	private String balance;
	private String queryTime;

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBalance() {
		return balance;
	}

	public String getQueryTime() {
		return queryTime;
	}
}
