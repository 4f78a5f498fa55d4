/*
 * Request for loginByVerifyCode carrying loginID, password and a verification code, each set
 * through a setter with no getter.
 */
package com.gallatix.bank.entity.transcode.ejyhloginbyverifycode;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloginByVerifyCodeEntity extends Requestbody {

    private final String functionName = "loginByVerifyCode";
    private String loginID;
    private String loginPwd;
    /**
     * Kept as a String, so leading zeros in the code survive.
     */
    private String verifyCode;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
