/*
 * Builds the useLoanInit request: callers set loginID, and getFunctionName returns the fixed name
 * useLoanInit for every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhuseloaninit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketuseLoanInitEntity extends Requestbody {

    private final String functionName = "useLoanInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
