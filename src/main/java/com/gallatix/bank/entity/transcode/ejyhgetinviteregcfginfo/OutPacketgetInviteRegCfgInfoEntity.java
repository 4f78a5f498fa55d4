/*
 * Request body for the getInviteRegCfgInfo call, holding a member code and an initiator phone as
 * strings; it extends Requestbody and overrides getFunctionName to return a fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetInviteRegCfgInfoEntity extends Requestbody {

    private String memberCode;
    private String initiatorPhone;
    /**
     * Final and set at declaration, so no setter can change which function is named.
     */
    private final String functionName = "getInviteRegCfgInfo";

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    public void setInitiatorPhone(String initiatorPhone) {
        this.initiatorPhone = initiatorPhone;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
