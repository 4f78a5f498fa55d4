/*
 * Request body for quickPayment: a bill number, a card sequence, a payee, a pay type, a pay
 * password, a login id and six location fields, all set as strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquickpayment;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketquickPaymentEntity extends Requestbody {

    private final String functionName = "quickPayment";
    private String billNo;
    /**
     * This holds a card sequence rather than a card number, matching the cardSeq field of
     * BankCardEntity.
     */
    private String payCardSeq;
    private String payee;
    private String quickPayType;
    /**
     * The password is stored as given in a plain field, and this class applies no masking or
     * encoding.
     */
    private String payPwd;
    private String loginID;
    /**
     * The six location fields are set one by one, and nothing here requires any of them to be
     * filled.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setPayCardSeq(String payCardSeq) {
        this.payCardSeq = payCardSeq;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setQuickPayType(String quickPayType) {
        this.quickPayType = quickPayType;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLocateSource(String locateSource) {
        this.locateSource = locateSource;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
