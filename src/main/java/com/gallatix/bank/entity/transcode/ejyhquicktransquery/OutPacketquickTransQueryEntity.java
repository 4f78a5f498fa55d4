/*
 * Request packet for the function named "quickTransQuery", carrying a loginID and a queryFlag;
 * getFunctionName returns that fixed name for the Requestbody contract.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransquery;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketquickTransQueryEntity extends Requestbody {

    /**
     * Final and initialized inline, so every instance reports the same function name.
     */
    private final String functionName = "quickTransQuery";
    private String loginID;
    private String queryFlag;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setQueryFlag(String queryFlag) {
        this.queryFlag = queryFlag;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
