/*
 * Builds the wkPayCardList request from a member code; getFunctionName returns the fixed name
 * wkPayCardList, the same for every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhwkpaycardlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkPayCardListEntity extends Requestbody {

    private final String functionName = "wkPayCardList";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
