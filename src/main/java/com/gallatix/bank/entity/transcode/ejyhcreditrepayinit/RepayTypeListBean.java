/*
 * One repayment option: its type, description, tips, fee ratio, fee bounds, cash amount bounds and
 * calculation type, all held as strings. Unlike the response beans around it, every field has a
 * setter, so callers can build or adjust entries themselves as well as read them.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

public class RepayTypeListBean {

    private String payType;
    private String minCashMoney;
    private String payTypeDesc;
    private String tips;
    /**
     * The fee ratio and fee bounds are stored exactly as given, without parsing. Nothing here
     * checks that minFee is at most maxFee, so any fee arithmetic must parse these strings first.
     */
    private String feeRatioVal;
    private String minFee;
    private String maxFee;
    /**
     * Also a plain string, stored as set with no link enforced to minCashMoney.
     */
    private String maxCashMoney;
    private String calType;

    public String getPayType() {
        return payType;
    }

    public String getMinCashMoney() {
        return minCashMoney;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public String getTips() {
        return tips;
    }

    public String getFeeRatioVal() {
        return feeRatioVal;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMaxFee() {
        return maxFee;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public void setFeeRatioVal(String feeRatioVal) {
        this.feeRatioVal = feeRatioVal;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public void setMaxFee(String maxFee) {
        this.maxFee = maxFee;
    }

    public void setMinCashMoney(String minCashMoney) {
        this.minCashMoney = minCashMoney;
    }

    public void setMaxCashMoney(String maxCashMoney) {
        this.maxCashMoney = maxCashMoney;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }
}
