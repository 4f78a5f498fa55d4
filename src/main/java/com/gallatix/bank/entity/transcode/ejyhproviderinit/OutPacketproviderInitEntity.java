/*
 * Request for providerInit that carries only a login id, set with setLoginID, and reports
 * providerInit as its function name.
 */
package com.gallatix.bank.entity.transcode.ejyhproviderinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketproviderInitEntity extends Requestbody {

    private final String functionName = "providerInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
