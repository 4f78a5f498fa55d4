/*
 * Lists the goods a store can add, each with a goods code, a drawable icon id, a label string
 * resource and a value text. It can find a constant by goods code or by icon id. The label and the
 * value are both resolved through the BankApp instance when the enum class is first initialized.
 * Every entry takes the same default price string as its value.
 */
package com.gallatix.bank.constant.me;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;

public enum StoreGoods {

    StoreAddBase1Loan("101",R.drawable.up_icon1, R.string.store_base_loan, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddBase2Transfer("102",R.drawable.up_icon2, R.string.store_base_transfer, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddBase3Traffic("103",R.drawable.up_icon3, R.string.store_base_traffic, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddBase4Paycost("104",R.drawable.up_icon4, R.string.store_base_paycost,BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddBase5Rent("105",R.drawable.up_icon5, R.string.store_base_rent, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddFin1Amount("201",R.drawable.up_icon6, R.string.store_financial_amount, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreAddFin2Loan("202",R.drawable.up_icon7, R.string.store_financial_loan, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default)),
    StoreCustom("301",R.drawable.up_iconde, R.string.module_mystore_addgoods_top_text3, BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default));

    String goodCode;
    int id;
    String text;
    String value;
    int strId;

    /**
     * The label is resolved from strId here, so text always starts as that resource's string.
     */
    private StoreGoods(String goodCode, int id, int strId, String value) {
        this.goodCode = goodCode;
        this.id = id;
        this.strId = strId;
        this.text = BankApp.getInstance().getResources().getString(strId);
        this.value = value;
    }

    public String getText() {
        return text;
    }

    /**
     * The setters modify the shared constant, so a changed field is seen everywhere for the rest
     * of the process.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStrId() {
        return strId;
    }

    public void setStrId(int strId) {
        this.strId = strId;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    /**
     * Linear search over values() that returns the first match. A null or unknown code returns
     * null, because equals is called on the stored code rather than on the argument.
     */
    public static StoreGoods getStore(String code){

        for (StoreGoods storeGoods : StoreGoods.values()) {
            if(storeGoods.goodCode.equals(code)){
                return storeGoods;
            }
        }
        return null;
    }

    /**
     * Matches on the drawable id; for example, R.drawable.up_icon3 returns StoreAddBase3Traffic,
     * and an id that matches no entry returns null.
     */
    public static StoreGoods getStoreByIconId(int id){

        for (StoreGoods storeGoods : StoreGoods.values()) {
            if(storeGoods.id == id){
                return storeGoods;
            }
        }
        return null;
    }
}
