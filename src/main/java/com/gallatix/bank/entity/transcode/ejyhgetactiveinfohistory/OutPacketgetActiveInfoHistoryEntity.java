/*
 * Request holder for "getActiveInfoHistory" that, unlike the other request classes here, does not
 * extend Requestbody and carries only a member code.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory;

public class OutPacketgetActiveInfoHistoryEntity {
    /**
     * Boxed Long, so an unset member code is null instead of 0.
     */
    private Long memberCode;
    private final String functionName = "getActiveInfoHistory";

    public Long getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(Long memberCode) {
        this.memberCode = memberCode;
    }

    public String getFunctionName() {
        return functionName;
    }
}
