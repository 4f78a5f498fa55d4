/*
 * Request for getVerifyCode: the caller sets the login ID, mobile number, scene and extain, and
 * getFunctionName names the remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getVerifyCode 请求报文
 */
public class OutPacketgetVerifyCodeEntity extends Requestbody {

    /**
     * All four fields are setter-only strings with no checks, and any left unset stay null.
     */
    private String loginID;
    private String mobile;
    private String scene;
    private String extain;
    private final String functionName = "getVerifyCode";

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setExtain(String extain) {
        this.extain = extain;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
