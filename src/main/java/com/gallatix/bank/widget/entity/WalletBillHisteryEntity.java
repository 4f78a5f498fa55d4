/*
 * Mutable bean for one wallet history row: user name, bill number, date, amount and balance, all
 * kept as strings, plus a pay flag. The fields stay null, or false for pay, until their setters
 * are called.
 */
package com.gallatix.bank.widget.entity;

/**
 * 钱包账单历史的一行
 */
public class WalletBillHisteryEntity {

	private String userName;
	private String billNumber;
	private String date;
	private String money;
	private String balance;
	private boolean pay;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public boolean isPay() {
		return pay;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}
}
