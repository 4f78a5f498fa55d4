/*
 * Request for modifyMemberPwd carrying the old password, the new one and the loginID, each through
 * a setter only.
 */
package com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketmodifyMemberPwdEntity extends Requestbody {

    private final String functionName = "modifyMemberPwd";
    /**
     * Both passwords are plain Strings here, and this class applies no encoding.
     */
    private String oldPwd;
    private String pwd;
    private String loginID;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
