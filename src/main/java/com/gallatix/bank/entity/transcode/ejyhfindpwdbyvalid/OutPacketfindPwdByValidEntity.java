/*
 * Request body for "findPwdByValid" with a login ID and a verification code.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfindPwdByValidEntity extends Requestbody {

    private final String functionName = "findPwdByValid";
    private String loginID;
    /**
     * Held as a string, so leading zeros in a code such as "004512" are kept intact.
     */
    private String verifyCode;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
