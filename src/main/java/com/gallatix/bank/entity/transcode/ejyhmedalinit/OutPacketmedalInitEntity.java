/*
 * Request for medalInit carrying a single loginID, with the function name medalInit fixed in a
 * final field.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketmedalInitEntity extends Requestbody {

    private final String functionName = "medalInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
