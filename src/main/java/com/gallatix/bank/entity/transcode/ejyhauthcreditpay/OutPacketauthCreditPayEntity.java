/*
 * Request for the authCreditPay function: cradSeq, password, type, authType, authCode and loginID
 * identify the payment, while coord, city, zone, province, locateSource and address carry location
 * data.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketauthCreditPayEntity extends Requestbody {

    /**
     * Final, so getFunctionName returns authCreditPay whatever the other fields hold.
     */
    private final String functionName = "authCreditPay";
    private String cradSeq;
    private String password;
    private String type;
    private String authType;
    private String authCode;
    private String loginID;
    /**
     * The six location fields are independent strings; nothing here requires them to be set
     * together, so any of them may stay null.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    /**
     * Like every setter here, it stores the argument unchanged, with no trimming, format check or
     * null check.
     */
    public void setCradSeq(String cradSeq) {
        this.cradSeq = cradSeq;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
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
