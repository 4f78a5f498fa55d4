/*
 * A fixed name-and-price pair for user-defined goods, where every instance reports the same icon
 * resource.
 */
package com.gallatix.bank.module.store.entity;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 自定义商品：名称和价格，图标都是自定义商品的图标。
 */
public class CustomGoodsItem {
	private final String name;
	private final String price;

	/** 预置的自定义项：typeName 和 goodCode 只标明来历，行上不显示；价格为默认值（未定价） */
	public CustomGoodsItem(String name, String typeName, String goodCode) {
		// Neither typeName nor goodCode is stored, so the object cannot report them later.
		this(name, ValueUtil.getString(R.string.module_mystore_addgoods_price_default));
	}

	public CustomGoodsItem(String name, String price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getIconRes() {
		return R.drawable.up_iconde;
	}
}
