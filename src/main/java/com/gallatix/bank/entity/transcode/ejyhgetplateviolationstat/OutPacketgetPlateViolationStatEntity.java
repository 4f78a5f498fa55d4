/*
 * Request body for getPlateViolationStat that identifies the member by a member code set by the
 * caller; getFunctionName returns the fixed call name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getPlateViolationStat 请求报文
 */
public class OutPacketgetPlateViolationStatEntity extends Requestbody {

    private String memberCode;
    private final String functionName = "getPlateViolationStat";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
