/*
 * Builds the wkTransReceiptInit request from a member code; getFunctionName returns the fixed name
 * wkTransReceiptInit, the same for every instance of the class.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkTransReceiptInitEntity extends Requestbody {

    private final String functionName = "wkTransReceiptInit";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
