/*
 * Read-only bill detail row set by its constructor. The unit price is text while the subtotal is a
 * BigDecimal, and the constructor does not derive the subtotal from price and number.
 */
package com.gallatix.bank.widget.entity;

import java.math.BigDecimal;

/**
 * 收银台账单明细的一行：类别、商品、单价、数量、小计
 */
public class TableBillsEntity {

	private String type;
	private String goods;
	private String price;
	private int number;
	private BigDecimal totel;

	public TableBillsEntity(String type, String goods, String price, int number, BigDecimal totel) {
		this.type = type;
		this.goods = goods;
		this.price = price;
		this.number = number;
		this.totel = totel;
	}

	public String getType() {
		return type;
	}

	public String getGoods() {
		return goods;
	}

	public String getPrice() {
		return price;
	}

	public int getNumber() {
		return number;
	}

	public BigDecimal getTotel() {
		return totel;
	}
}
