/*
 * Request body for "findPwdByValidInit", carrying only the login ID. getFunctionName returns the
 * fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfindPwdByValidInitEntity extends Requestbody {

    private final String functionName = "findPwdByValidInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
