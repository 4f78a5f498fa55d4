/*
 * Login request carrying identity by loginID or mobile, the password, the channel that created the
 * session and location details. Every field has only a setter, so values flow one way into the
 * request, and getFunctionName reports the fixed name login.
 */
package com.gallatix.bank.entity.transcode.ejyhlogin;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloginEntity extends Requestbody {

    /**
     * Final and initialised inline, so it cannot differ between instances.
     */
    private final String functionName = "login";
    private String loginID;
    private String mobile;
    private String loginPwd;
    private String createChannel;
    /**
     * The coordinate is kept as one String, and its format is left to the caller.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    /**
     * Any of the location fields left unset stays null.
     */
    private String locateSource;
    private String address;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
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

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
