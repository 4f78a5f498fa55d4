/*
 * Request for loginBySpecialLoginWay, combining a type selector, login identity, a finger
 * password, the creation channel, location details and a member code. All fields are write-only
 * through setters, and getFunctionName always returns the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloginBySpecialLoginWayEntity extends Requestbody {

    private final String functionName = "loginBySpecialLoginWay";
    /**
     * Selects the special login way; the allowed values are not defined in this class.
     */
    private String type;
    private String loginID;
    private String mobile;
    /**
     * Carried in place of the loginPwd held by the plain login request.
     */
    private String fingerPwd;
    private String createChannel;
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;
    /**
     * Primitive long, so an unset code stays 0 rather than null, unlike the String memberCode of
     * other requests here.
     */
    private long memberCode;

    public void setType(String type) {
        this.type = type;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFingerPwd(String fingerPwd) {
        this.fingerPwd = fingerPwd;
    }

    public void setCreateChannel(String createChannel) {
        this.createChannel = createChannel;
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

    public void setMemberCode(long memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
