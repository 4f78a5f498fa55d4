/*
 * Request body for the "cooperatorInit" function, carrying only the login ID.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcooperatorInitEntity extends Requestbody {

    /**
     * Fixed per class, and getFunctionName returns it unchanged.
     */
    private final String functionName = "cooperatorInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
