/*
 * Preset goods entry: the code, icon and name resource are fixed at construction and only the
 * price can change. getName resolves the resource through ValueUtil on each call instead of
 * storing the text.
 */
package com.gallatix.bank.module.store.entity;

import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 可上架的预置商品（取自 StoreGoods）：商品编号、图标、名称资源和价格，价格可被店铺已有商品的价格替换。
 */
public class GoodsItem {
	private final String goodCode;
	private final int iconRes;
	private final int nameRes;
	private String price;

	public GoodsItem(String goodCode, int iconRes, int nameRes, String price) {
		this.goodCode = goodCode;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
		this.price = price;
	}

	public String getGoodCode() {
		return goodCode;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return ValueUtil.getString(nameRes);
	}

	public String getPrice() {
		return price;
	}

	/**
	 * This is the only mutable field, so replacing the preset price never touches the code, icon
	 * or name.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
}
