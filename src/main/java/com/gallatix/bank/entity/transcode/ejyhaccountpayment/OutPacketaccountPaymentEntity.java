/*
 * Request body for the accountPayment function. Its fields are write-only through setters, and
 * getFunctionName reports the fixed name to the Requestbody base.
 */
package com.gallatix.bank.entity.transcode.ejyhaccountpayment;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaccountPaymentEntity extends Requestbody {

    /**
     * Final with an initializer, so every instance reports "accountPayment" and no setter can
     * change it.
     */
    private final String functionName = "accountPayment";
    private String billNo;
    private String payPwd;
    private String loginId;
    private String coord;
    private String city;
    private String zone;
    private String province;
    /**
     * locateSource has no default here, unlike AddressDetile.SDKName, so it stays null until set;
     * coord is a plain string whose format nothing here checks.
     */
    private String locateSource;
    private String address;

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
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
