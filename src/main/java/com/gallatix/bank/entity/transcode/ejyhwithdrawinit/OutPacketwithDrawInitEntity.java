/*
 * Builds the withDrawInit request: callers set loginID, and getFunctionName returns the fixed name
 * withDrawInit for every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwithDrawInitEntity extends Requestbody {

    private final String functionName = "withDrawInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
