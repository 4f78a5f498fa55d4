/*
 * Request body for queryCreditRepay whose only caller-set input is the login id; the function name
 * is fixed.
 */
package com.gallatix.bank.entity.transcode.ejyhquerycreditrepay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryCreditRepayEntity extends Requestbody {

    private final String functionName = "queryCreditRepay";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
