/*
 * Read-only record of one opened bill, filled only through its constructor. Count, bill amount and
 * paid amount are kept as display strings, and pay says whether the bill was paid. The Date is
 * stored and returned as the same object that was passed in.
 */
package com.gallatix.bank.widget.entity;

import java.util.Date;

/**
 * 店铺已开账单的一行：单号、付款人、商品件数、账单金额、实付金额、是否已付、开单时间
 */
public class StoreHaveOpenBillEntity {

	private String billNo;
	private String payUserName;
	private String count;
	private String money;
	private String realMoney;
	private boolean pay;
	private Date date;

	public StoreHaveOpenBillEntity(String billNo, String payUserName, String count, String money,
			String realMoney, boolean pay, Date date) {
		this.billNo = billNo;
		this.payUserName = payUserName;
		this.count = count;
		this.money = money;
		this.realMoney = realMoney;
		this.pay = pay;
		this.date = date;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getPayUserName() {
		return payUserName;
	}

	public String getCount() {
		return count;
	}

	public String getMoney() {
		return money;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public boolean isPay() {
		return pay;
	}

	public Date getDate() {
		return date;
	}
}
