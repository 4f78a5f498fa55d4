/*
 * Request for loginVerify carrying a password with loginID, memberCode and mobile; every field is
 * write-only and the function name is fixed.
 */
package com.gallatix.bank.entity.transcode.ejyhloginverify;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloginVerifyEntity extends Requestbody {

    private final String functionName = "loginVerify";
    private String loginPwd;
    private String loginID;
    /**
     * A String here, whereas the special-way login request holds memberCode as a long.
     */
    private String memberCode;
    private String mobile;

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
