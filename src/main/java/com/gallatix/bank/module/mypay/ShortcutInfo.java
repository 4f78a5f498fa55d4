/*
 * Holds one quick payment entry as plain strings: title, remaining and total limit, shortcut type
 * and payHold, with a getter and setter per field and no checks.
 */
package com.gallatix.bank.module.mypay;

public class ShortcutInfo {
	private String title;
	/**
	 * Limits are stored as raw strings, and no parsing or formatting happens here.
	 */
	private String restLimit;
	private String totalLimit;
	/**
	 * shortcutType 快捷支付类型
	 */
	private String shortcutType;
	/**
	 * payHold 支付状态
	 */
	private String payHold;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRestLimit() {
		return restLimit;
	}

	public void setRestLimit(String restLimit) {
		this.restLimit = restLimit;
	}

	public String getTotalLimit() {
		return totalLimit;
	}

	public void setTotalLimit(String totalLimit) {
		this.totalLimit = totalLimit;
	}

	public String getShortcutType() {
		return shortcutType;
	}

	public void setShortcutType(String shortcutType) {
		this.shortcutType = shortcutType;
	}

	public String getPayHold() {
		return payHold;
	}

	public void setPayHold(String payHold) {
		this.payHold = payHold;
	}

}
