/*
 * Request for medalApply carrying the medal number, the login ID and a ParamsBean of applicant
 * details, each set through a setter with no getter.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketmedalApplyEntity extends Requestbody {

    private final String functionName = "medalApply";
    private String medalNo;
    /**
     * Holds a reference to the caller's ParamsBean, so later changes to that object show up here.
     */
    private ParamsBean params;
    private String loginID;

    public void setMedalNo(String medalNo) {
        this.medalNo = medalNo;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
