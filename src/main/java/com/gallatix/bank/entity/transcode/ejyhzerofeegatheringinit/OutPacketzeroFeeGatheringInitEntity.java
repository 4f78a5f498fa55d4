/*
 * Extends Requestbody with loginID and transType strings and a fixed function name,
 * zeroFeeGatheringInit. getFunctionName returns that name as its own literal rather than through
 * the field, so both spellings must stay the same.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketzeroFeeGatheringInitEntity extends Requestbody {
    private String loginID;
    private String transType;
    private final String functionName = "zeroFeeGatheringInit";

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
    public String getFunctionName() {
        return "zeroFeeGatheringInit";
    }

}
