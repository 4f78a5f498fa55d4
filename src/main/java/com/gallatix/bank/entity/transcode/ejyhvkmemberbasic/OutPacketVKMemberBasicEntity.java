/*
 * Builds the VKMemberBasic request from a member code; getFunctionName returns the fixed name
 * VKMemberBasic, the same for every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmemberbasic;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketVKMemberBasicEntity extends Requestbody {

    private final String functionName = "VKMemberBasic";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
