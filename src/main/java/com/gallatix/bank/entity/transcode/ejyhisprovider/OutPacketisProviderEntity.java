/*
 * Request for isProvider carrying a login ID, with getFunctionName naming the remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhisprovider;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketisProviderEntity extends Requestbody {

    private final String functionName = "isProvider";
    /**
     * Setter-only; it stays null if setLoginID is never called.
     */
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
