/*
 * Mutable bean for one goods line: a drawable resource id, the item name, the unit price kept as
 * text, and an integer count. It computes nothing itself.
 */
package com.gallatix.bank.widget.entity;

/**
 * 向商户付款的商品行：图标资源、商品名、单价、数量
 */
public class PayForStoreEntity {

	private int iconId;
	private String thing;
	private String unitPrice;
	private int number;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getThing() {
		return thing;
	}

	public void setThing(String thing) {
		this.thing = thing;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
