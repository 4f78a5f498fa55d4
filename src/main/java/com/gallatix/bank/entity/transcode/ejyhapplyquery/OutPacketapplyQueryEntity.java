/*
 * Request for the applyQuery function keyed by loginID alone; getFunctionName overrides
 * Requestbody to return the final name.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyquery;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyQueryEntity extends Requestbody {

    private final String functionName = "applyQuery";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
