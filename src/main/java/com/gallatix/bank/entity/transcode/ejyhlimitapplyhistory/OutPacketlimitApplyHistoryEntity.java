/*
 * Request for limitApplyHistory, filtered by amount type for a login ID; getFunctionName names the
 * remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketlimitApplyHistoryEntity extends Requestbody {

    private final String functionName = "limitApplyHistory";
    /**
     * Setter-only fields; unset values stay null.
     */
    private String amountType;
    private String loginID;

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
