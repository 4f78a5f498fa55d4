/*
 * Request packet for "superAuthResult" whose only payload is loginID; the function name is a final
 * field, so getFunctionName returns it on every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhsuperauthresult;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsuperAuthResultEntity extends Requestbody {

    private final String functionName = "superAuthResult";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
