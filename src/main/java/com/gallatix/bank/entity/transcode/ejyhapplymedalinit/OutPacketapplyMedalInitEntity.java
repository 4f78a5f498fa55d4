/*
 * Request body for the applyMedalInit call, carrying a login ID and a medal number.
 * getFunctionName supplies the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhapplymedalinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyMedalInitEntity extends Requestbody {
    private final String functionName="applyMedalInit";
    private String loginID;//用户名
    /**
     * A plain string with no format check; it is null until set.
     */
    private String medalNo;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getMedalNo() {
        return medalNo;
    }

    public void setMedalNo(String medalNo) {
        this.medalNo = medalNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
