/*
 * Enumerates kinds of payment, collection, consumption, bill status, currency and checkout
 * direction, each with a string code and a display description. Most descriptions come from
 * ValueUtil.getString on Android string resources. They are resolved once, when the enum class is
 * first initialized, and are not looked up again. A few constants use fixed literal text instead.
 * Codes are not unique across constants, so a code alone cannot be mapped back to one constant.
 */
package com.gallatix.bank.module.paycheckout.model;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 支付方式
 */
public enum PayType {

	/**
	 * Code "10" is shared with BillBoPayment and MoneyRMB, so these three can be told apart only
	 * by the constant itself, not by getCode().
	 */
	Pay("10",ValueUtil.getString(R.string.string_PayType_Pay)),
	PayQuickNoCard("90102",ValueUtil.getString(R.string.string_PayQuickNoCard)),
	PayNoCard("90103",ValueUtil.getString(R.string.string_PayNoCard)),

	PayNew("10301",ValueUtil.getString(R.string.string_PayType_PayNew)),
	PayFast("10302",ValueUtil.getString(R.string.string_PayType_FAST)),
	PayZeroCommission("60170",ValueUtil.getString(R.string.string_PayType_ZeroCommission)),
	PayByUser("10101", ValueUtil.getString(R.string.string_PayType_PayByUser)),
	PayByCard("10200", ValueUtil.getString(R.string.string_PayType_PayByCard)),
	PayByCardT1("1020031", ValueUtil.getString(R.string.string_PayType_PayByCardT1)),
	PayByCardT2("1020032", ValueUtil.getString(R.string.string_PayType_PayByCardT2)),
	/**
	 * These three descriptions are literal text rather than resource lookups, so they do not
	 * change with the string resources the other constants use.
	 */
	PayWeiXin("10601","微信"),
	PayZhiFuBao("10501","支付宝"),
	PayYinLian("10701","银行卡"),

    Gatthering("50", ValueUtil.getString(R.string.string_PayType_Gatthering)),
    GattheringT1("50101", ValueUtil.getString(R.string.string_PayType_GattheringT1)),
    GattheringT2("50201", ValueUtil.getString(R.string.string_PayType_GattheringT2)),

	Consume("60", ValueUtil.getString(R.string.string_PayType_Consume)),
	ConsumeT1("60101", ValueUtil.getString(R.string.string_PayType_ConsumeT1)),
	ConsumeT2("60201", ValueUtil.getString(R.string.string_PayType_ConsumeT2)),
	ConsumeT3("60301", ValueUtil.getString(R.string.string_PayType_ConsumeT3)),

	VPayAuth("1101", ValueUtil.getString(R.string.string_PayType_VPayAuth)),
	VPayIn("1102", ValueUtil.getString(R.string.string_PayType_VPayIn)),

    /**
     * DDF16 and DDF20 both carry code 60401. PhoneDianXinRechargeActivity takes DDF20's code, and
     * DDF16 would yield the same transType string.
     */
    DDF16("60401", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf16)),
    /**
     * Shares code 60201 with ConsumeT2.
     */
    DDF17("60201", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf17)),
    DDF18("60120", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf18)),
    DDF20("60401", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf20)),
    DDF21("60503", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf21)),
    DDF22("60502", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf22)),
    DDF23("60501", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf23)),
    DDF24("60801", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf24)),
    DDF25("60901", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf25)),
    DDF26("60110", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf26)),
    DDF27("60701", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf27)),
    DDF29("60130", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf29)),
    DDF30("60140", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf30)),
    DDF32("60160", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf32)),
    DDF33("60150", ValueUtil.getString(R.string.module_page_ddf_grid_Ddf33)),

	DDFJZSK("8002","集中收款"),

    PayBalance("01",ValueUtil.getString(R.string.string_PayType_PayBalance)),
	payPOS("02",ValueUtil.getString(R.string.string_PayType_payPOS)),
	payShortcut("03",ValueUtil.getString(R.string.string_PayType_payShortcut)),
	payEBank("04",ValueUtil.getString(R.string.string_PayType_payEBank)),

    /**
     * Bill status codes step by tens from 10 to 40. The 10 here collides with Pay and MoneyRMB.
     */
    BillBoPayment("10",ValueUtil.getString(R.string.string_PayType_BillBoPayment)),
	BillFail("20",ValueUtil.getString(R.string.string_PayType_BillFail)),                  //失败
	BillSuccess("30",ValueUtil.getString(R.string.string_PayType_BillSuccess)),               //成功
	BillHaveGone("40",ValueUtil.getString(R.string.string_PayType_BillHaveGone)),

    MoneyRMB("10",ValueUtil.getString(R.string.string_PayType_MoneyRMB)),  //人民币

    /**
     * Checkout direction uses the single-character codes 1 and 2.
     */
    CheckoutTypePay("1",ValueUtil.getString(R.string.string_PayType_CheckoutTypePay)),           //付
    CheckoutTypeGet("2",ValueUtil.getString(R.string.string_PayType_CheckoutTypeGet)),           //收

    ;

	// 描述
	private String description;
	// 交易类型码
	private String code ;

	/**
	 * Each constant's code and description are assigned here once, during class initialization.
	 */
	private PayType(String code, String description) {
		this.code = code;
        this.description = description;
    }

	public String getDescription() {
		return description;
	}

	/**
	 * Each enum constant is a single shared instance. This setter, like setCode below, changes the
	 * value seen by every user of that constant for the rest of the process.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}



}
