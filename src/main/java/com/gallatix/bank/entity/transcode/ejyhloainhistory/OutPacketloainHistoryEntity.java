/*
 * Request for the loainHistory function, carrying one loginID.
 */
package com.gallatix.bank.entity.transcode.ejyhloainhistory;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloainHistoryEntity extends Requestbody {

    /**
     * Returned by getFunctionName; it is final, so every instance names the same function.
     */
    private final String functionName = "loainHistory";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
