/*
 * Request for "getActiveInfo", carrying a member code and a section.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getActiveInfo 请求报文
 */
public class OutPacketgetActiveInfoEntity extends Requestbody {

    /**
     * A Long, unlike the string IDs in the other requests, so an unset value stays null rather
     * than zero.
     */
    private Long memberCode;
    private String section;
    private final String functionName = "getActiveInfo";

    public void setMemberCode(Long memberCode) {
        this.memberCode = memberCode;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
