/*
 * Request for logoutForDDF that identifies the member by a String code and reports location fields
 * matching those of the login requests. Values enter only through setters, and getFunctionName
 * returns the constant name.
 */
package com.gallatix.bank.entity.transcode.ejyhlogoutforddf;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketlogoutForDDFEntity extends Requestbody {

    private final String functionName = "logoutForDDF";
    private String memberCode;
    /**
     * These location fields mirror the login request, so the same caller data can fill both; any
     * left unset stays null.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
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
