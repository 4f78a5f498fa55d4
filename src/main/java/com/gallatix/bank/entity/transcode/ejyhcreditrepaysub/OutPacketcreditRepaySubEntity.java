/*
 * Request body for "creditRepaySub": card sequence, amount, pay type, app amount and login ID,
 * each set through its own setter.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepaysub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcreditRepaySubEntity extends Requestbody {

    private final String functionName = "creditRepaySub";
    private String cardSeq;
    /**
     * amount and appAmount are separate strings, and this class neither compares them nor derives
     * one from the other.
     */
    private String amount;
    private String payType;
    private String appAmount;
    private String loginID;

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setAppAmount(String appAmount) {
        this.appAmount = appAmount;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
