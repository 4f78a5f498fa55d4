/*
 * Request body for getDeviceList that carries only a login ID, plus the fixed call name that
 * getFunctionName returns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getDeviceList 请求报文
 */
public class OutPacketgetDeviceListEntity extends Requestbody {

    private String loginId;
    private final String functionName = "getDeviceList";

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
