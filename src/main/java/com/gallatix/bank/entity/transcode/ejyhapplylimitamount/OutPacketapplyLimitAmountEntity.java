/*
 * Request for the applyLimitAmount function with limitType and loginID; getFunctionName returns
 * the final name, and each setter stores its argument unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhapplylimitamount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyLimitAmountEntity extends Requestbody {

    private final String functionName = "applyLimitAmount";
    private String limitType;
    private String loginID;

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
