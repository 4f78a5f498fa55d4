package com.gallatix.bank.entity.transcode.ejyhadddevice;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * The class name has a stray "t"; the function is addDevice, so the reply is read as
 * ejyhadddevice.InPacketaddDeviceEntity.
 */
public class OutPacketaddDevicetEntity extends Requestbody {

    private final String functionName = "addDevice";
    private String deviceModel;
    private String psamCode;
    private String deviceType;
    private String loginId;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setPsamCode(String psamCode) {
        this.psamCode = psamCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
