/*
 * Request for limitAmountSub: the caller fills in the limit type, password, login ID, applied
 * amount, fee value and a block of location fields, and getFunctionName names the remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitamountsub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketlimitAmountSubEntity extends Requestbody {

    private final String functionName = "limitAmountSub";
    private String limitType;
    /**
     * Held as a plain String exactly as passed to setPassword; this class applies no hashing or
     * masking.
     */
    private String password;
    private String loginID;
    /**
     * The amount and the fee are strings, and this class applies no range or numeric check.
     */
    private String applyLimitAmount;
    private String feeValue;
    /**
     * Location fields, from coordinates down to address, plus locateSource; each is set on its
     * own, and this class requires none of them.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setApplyLimitAmount(String applyLimitAmount) {
        this.applyLimitAmount = applyLimitAmount;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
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
