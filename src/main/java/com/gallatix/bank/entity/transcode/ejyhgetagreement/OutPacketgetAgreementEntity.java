/*
 * Holds the "getAgreement" request: a login id and an apply number beside the Requestbody fields,
 * with a read-only function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetagreement;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetAgreementEntity extends Requestbody {

    /**
     * Declared final with a literal, so getFunctionName returns "getAgreement" for every instance.
     */
    private final String functionName = "getAgreement";
    private String loginID;
    private String applyNo;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }


    public String getFunctionName() {
        return functionName;
    }
}
