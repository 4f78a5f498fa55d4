/*
 * Request packet for "termReceiveTab" carrying loginID, psamId, deviceModel and deviceType.
 */
package com.gallatix.bank.entity.transcode.ejyhtermreceivetab;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPackettermReceiveTabEntity extends Requestbody {

    private final String functionName = "termReceiveTab";
    private String loginID;
    private String psamId;
    /**
     * deviceModel and deviceType are independent strings; nothing here checks that they belong
     * together or that psamId is set.
     */
    private String deviceModel;
    private String deviceType;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setPsamId(String psamId) {
        this.psamId = psamId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
