/*
 * Sixteen business types with zero-padded codes "01" to "16". fromCode scans values() for an exact
 * code match. Every type shares one icon resource.
 */
package com.gallatix.bank.module.store.model;

import com.gallatix.app.oem1001.R;

/**
 * 店铺经营类型：code 是 setShopType 上送、getOwnerInfo 返回的 shopType，name 是显示的名称，
 * iconRes 是店铺头像图（调用方按 BitmapDrawable 取图，须是位图）。
 */
public enum ShopType {
	TYPE01DINING("01", "餐饮美食"),
	TYPE02DEPARTMENT("02", "百货商场"),
	TYPE03PROPERTY("03", "房产物业"),
	TYPE04HOTEL("04", "酒店住宿"),
	TYPE05RECREATION("05", "休闲娱乐"),
	TYPE06INTERMEDIARY("06", "中介服务"),
	TYPE07SUPERMARKET("07", "超市便利"),
	TYPE08JEWELRY("08", "珠宝首饰"),
	TYPE09SCENICSPOTS("09", "旅游景点"),
	TYPE10TRAINING("10", "教育培训"),
	TYPE11SERVICECUSTOMERS("11", "生活服务"),
	TYPE12WHOLESALE("12", "批发零售"),
	TYPE13GASSTATION("13", "加油站"),
	TYPE14WPJA("14", "五金配件"),
	TYPE15DECORATIONMATERIALS("15", "装饰建材"),
	TYPE16HEALTHCARE("16", "医疗保健");

	private final String code;
	private final String name;

	ShopType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return R.drawable.baidu_store;
	}

	/** 没有对应的类型时返回 null */
	public static ShopType fromCode(String code) {
		// Exact match only: "1" returns null because codes are padded like "01". A null code also
		// returns null, since equals is called on the constant's code.
		for (ShopType type : values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		return null;
	}
}
