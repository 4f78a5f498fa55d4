/*
 * Builds the VKMemberCard request from a member code; getFunctionName returns the fixed name
 * VKMemberCard, the same for every instance.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmembercard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketVKMemberCardEntity extends Requestbody {

    private final String functionName = "VKMemberCard";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
