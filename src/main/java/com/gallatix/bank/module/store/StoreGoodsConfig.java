/*
 * Holds static goods lists for the store screens and the price option strings that both goods
 * adapters turn into price buttons.
 */
package com.gallatix.bank.module.store;

import com.gallatix.bank.constant.me.StoreGoods;

public class StoreGoodsConfig {
	public static final StoreGoods[] baseGoods = { StoreGoods.StoreAddBase1Loan,
			StoreGoods.StoreAddBase2Transfer, StoreGoods.StoreAddBase3Traffic ,
			StoreGoods.StoreAddBase4Paycost, StoreGoods.StoreAddBase5Rent};
	public static final StoreGoods[] finGoods = {StoreGoods.StoreAddFin1Amount,StoreGoods.StoreAddFin2Loan};
	/**
	 * Two-decimal strings, used in this order as PartButton labels.
	 */
	public static final String[] priceOptions = { "0.10", "1.00", "10.00",
			"100.00", "1000.00", "5000.00", "10000.00" };

}
