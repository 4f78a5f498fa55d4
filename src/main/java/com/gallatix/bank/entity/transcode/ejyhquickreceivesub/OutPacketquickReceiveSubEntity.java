package com.gallatix.bank.entity.transcode.ejyhquickreceivesub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * Request body for quickReceiveSub that gathers the withdrawal card, amount, transaction and fee
 * types, merchant and industry data, a city, a reminder flag, a login id and money and time
 * values, all set as strings.
 */
public class OutPacketquickReceiveSubEntity extends Requestbody {

    private final String functionName = "quickReceiveSub";
    /**
     * This is a card sequence of the kind BankCardEntity.getCardSeq returns.
     */
    private String withDrawCardSeq;
    /**
     * The amount is kept as text with no parsing or range check here.
     */
    private String transAmount;
    private String transType;
    private String feeType;
    private String mccId;
    private String notRemind;
    private String city;
    private String industryId;
    private String merchantNo;
    private String loginID;
    /**
     * Money and time are set separately from transAmount, and nothing here relates them to it.
     */
    private String money;
    private String time;

    public void setWithDrawCardSeq(String withDrawCardSeq) {
        this.withDrawCardSeq = withDrawCardSeq;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setMccId(String mccId) {
        this.mccId = mccId;
    }

    public void setNotRemind(String notRemind) {
        this.notRemind = notRemind;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
