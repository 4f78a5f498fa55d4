/*
 * Request for the applyConfirm function, holding loginID, applyNo, oprFlag, signature and acctPwd
 * as strings set through setters, with no getters for them.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyconfirm;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyConfirmEntity extends Requestbody {

    /**
     * Final and fixed, so getFunctionName returns applyConfirm no matter which setters have been
     * called.
     */
    private final String functionName = "applyConfirm";
    private String loginID;
    private String applyNo;
    private String oprFlag;
    private String signature;
    private String acctPwd;

    /**
     * None of the setters validate their input; a null or empty argument is stored as is.
     */
    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setOprFlag(String oprFlag) {
        this.oprFlag = oprFlag;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAcctPwd(String acctPwd) {
        this.acctPwd = acctPwd;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
