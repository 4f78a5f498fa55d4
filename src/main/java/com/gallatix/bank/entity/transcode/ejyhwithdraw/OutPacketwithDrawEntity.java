/*
 * Builds the withDraw request. The caller fills the login, amount, withdraw type, card sequence
 * and pay password, plus the location fields, through setters. getFunctionName returns the
 * constant call name withDraw. This class has no getters, so the values are never read back here.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdraw;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwithDrawEntity extends Requestbody {

    private final String functionName = "withDraw";
    private String loginID;
    /**
     * The amount is a string; this class applies no format or range check, so the caller decides
     * its form.
     */
    private String withDrawAmount;
    private String withDrawType;
    private String cardSeq;
    /**
     * payPwd holds the password value as given, in plain text within this object.
     */
    private String payPwd;
    /**
     * coord, city, zone, province, locateSource and address hold location data. None is required
     * or checked here, so any that are not set stay null.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setWithDrawAmount(String withDrawAmount) {
        this.withDrawAmount = withDrawAmount;
    }

    public void setWithDrawType(String withDrawType) {
        this.withDrawType = withDrawType;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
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
