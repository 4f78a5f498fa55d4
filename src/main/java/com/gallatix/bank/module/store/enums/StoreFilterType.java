/*
 * Each constant ties a filter group to the value sent to the server and the label shown. fromLabel
 * turns a selected label back into its constant by a linear search.
 */
package com.gallatix.bank.module.store.enums;

/**
 * 我的银铺订单筛选项：group 1 为最近笔数（newly），2 为订单状态（billStatus，"2" 为已支付），
 * 3 为排序（sort）；value 随 getNewlyOrders 上送，label 显示在下拉框里。
 */
public enum StoreFilterType {
	NewLy10(1, "10", "最近10笔"),
	NewLy50(1, "50", "最近50笔"),
	NewLy100(1, "100", "最近100笔"),
	Billstatus0(2, "0", "全部订单"),
	Billstatus1(2, "1", "未支付"),
	Billstatus2(2, "2", "已支付"),
	Sort01(3, "01", "时间从近到远"),
	Sort02(3, "02", "时间从远到近"),
	Sort03(3, "03", "金额从高到低"),
	Sort04(3, "04", "金额从低到高");

	private final int group;
	private final String value;
	private final String label;

	StoreFilterType(int group, String value, String label) {
		this.group = group;
		this.value = value;
		this.label = label;
	}

	public int getGroup() {
		return group;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/** 没有对应的筛选项时返回 null */
	public static StoreFilterType fromLabel(String label) {
		// Calls equals on the constant's label, so a null argument matches nothing and yields null
		// rather than throwing. All ten labels are distinct, so at most one constant matches.
		for (StoreFilterType type : values()) {
			if (type.label.equals(label)) {
				return type;
			}
		}
		return null;
	}
}
