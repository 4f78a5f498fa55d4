package com.gallatix.bank.entity.transcode.ejyhquickpaymaninit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * Request body for quickPayManInit, with the login id as its only caller-set value and a fixed
 * function name.
 */
public class OutPacketquickPayManInitEntity extends Requestbody {

    private final String functionName = "quickPayManInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
