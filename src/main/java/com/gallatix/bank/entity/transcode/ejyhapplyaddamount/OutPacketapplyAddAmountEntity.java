/*
 * Request for the applyAddAmount function carrying only memberCode; getFunctionName overrides
 * Requestbody to return the fixed final name, and the setter stores its argument without any
 * checks.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyaddamount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyAddAmountEntity extends Requestbody {

    private final String functionName = "applyAddAmount";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
