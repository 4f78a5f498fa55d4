/*
 * Builds the wkCardPay request. Callers set the bill and pay numbers, card values, holder details
 * and verification fields through setters. getFunctionName returns the constant call name
 * wkCardPay. None of the values is checked here.
 */
package com.gallatix.bank.entity.transcode.ejyhwkcardpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkCardPayEntity extends Requestbody {

    private final String functionName = "wkCardPay";
    private String billNo;
    private String payNo;
    /**
     * cardSeq, cardNo and orgNo have separate setters, and this class does not check that they
     * describe the same card.
     */
    private String cardSeq;
    private String cardNo;
    private String orgNo;
    private String reservedMobile;
    private String cardHolder;
    /**
     * identity and payerCode have setters only; nothing in this class reads them back.
     */
    private String identity;
    private String payerCode;
    /**
     * validate, cvv2 and authCode are stored exactly as given, with no format checks, and stay
     * null when not set.
     */
    private String validate;
    private String cvv2;
    private String authCode;

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public void setReservedMobile(String reservedMobile) {
        this.reservedMobile = reservedMobile;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPayerCode(String payerCode) {
        this.payerCode = payerCode;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
