/*
 * Immutable value whose constructor sets the name, ID number and date once; with no setters, the
 * receiving page reads exactly what the sender stored.
 */
package com.gallatix.bank.module.store.common;

import java.io.Serializable;

/**
 * 提交的实名信息（姓名、身份证号、提交日期），以 RealName 为键随 Intent 传给结果页。
 */
public class RealNameInfo implements Serializable {
	public static final String RealName = "RealNameInfo";

	private final String name;
	private final String idCard;
	private final String date;

	public RealNameInfo(String name, String idCard, String date) {
		this.name = name;
		this.idCard = idCard;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getDate() {
		return date;
	}
}
