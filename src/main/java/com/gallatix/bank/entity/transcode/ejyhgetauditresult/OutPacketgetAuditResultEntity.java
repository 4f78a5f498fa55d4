/*
 * Request for "getAuditResult", carrying only the login ID. getFunctionName returns the fixed
 * name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetauditresult;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getAuditResult 请求报文
 */
public class OutPacketgetAuditResultEntity extends Requestbody {

    private String loginID;
    private final String functionName = "getAuditResult";

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
