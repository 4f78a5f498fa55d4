/*
 * Enumerates payment types, each pairing a fixed code string with a display label; the first three
 * labels are literal Chinese text and the rest are read from string resources through ValueUtil.
 */
package com.gallatix.bank.module.tradereceiver.payment;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

public  enum PayType {

	PayWeiXin("10601", "微信"),
	PayZhiFuBao("10501","支付宝"),
	PayYinLian("10701","银行卡"),
	/**
	 * These resource labels are looked up once, when the enum class is first initialized, so they
	 * keep the text resolved at that moment.
	 */
	DDF20("60401",ValueUtil.getString(R.string.module_page_ddf_grid_Ddf20)),
	DDF21("60503", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf21)),
	DDF22("60502", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf22)),
	DDF23("60501", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf23)),
	MoneyRMB("10", ValueUtil.getString(R.string.string_PayType_MoneyRMB));

	private String code,label;
	PayType(String code, String label){
		this.code=code;
		this.label=label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Each enum constant is a single shared instance, so a setter here changes the value seen by
	 * every caller of that constant.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
