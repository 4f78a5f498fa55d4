/*
 * Request packet for "superAuth": loginID, a creditCard, the psamCode, deviceModel and deviceType,
 * and the same location group (coord, city, zone, province, locateSource, address) as register and
 * resetMemberPwd. Each setter stores its argument unchanged, none validates, and unset fields stay
 * null.
 */
package com.gallatix.bank.entity.transcode.ejyhsuperauth;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsuperAuthEntity extends Requestbody {

    private final String functionName = "superAuth";
    private String loginID;
    private String creditCard;
    /**
     * Named psamCode here but psamId in OutPackettermReceiveTabEntity, so a reflective reader sees
     * different names for the two.
     */
    private String psamCode;
    private String deviceModel;
    private String deviceType;
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setPsamCode(String psamCode) {
        this.psamCode = psamCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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
