/*
 * Request for the mposPayment call: callers fill each field through its setter, and
 * getFunctionName reports the fixed name that the Requestbody base works with. The class declares
 * no getters, so its values leave only through code that reads the fields directly.
 */
package com.gallatix.bank.entity.transcode.ejyhmpospayment;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * mposPayment 请求报文：刷卡支付，mposXml 为刷卡器组好的交易报文（含加密的密码）
 */
public class OutPacketmposPaymentEntity extends Requestbody {

    /**
     * Final and set by its initializer, so every instance reports the same name and no setter can
     * change it.
     */
    private final String functionName = "mposPayment";
    private String loginId;
    private String orderNo;
    private String transType;
    private String feeType;
    /**
     * Held as a String, so no numeric check or formatting happens here; the caller supplies the
     * amount text exactly as it is to be sent.
     */
    private String amount;
    private String payScene;
    private String mccId;
    private String cardNo;
    private String psamNo;
    private String deviceModel;
    private String deviceType;
    private String mposXml;
    private String cardHolderSignature;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public void setMccId(String mccId) {
        this.mccId = mccId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPsamNo(String psamNo) {
        this.psamNo = psamNo;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMposXml(String mposXml) {
        this.mposXml = mposXml;
    }

    public void setCardHolderSignature(String cardHolderSignature) {
        this.cardHolderSignature = cardHolderSignature;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
