/*
 * Request body for getLimitAmountNew that identifies the member by a member code set by the
 * caller; getFunctionName returns the constant call name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getLimitAmountNew 请求报文
 */
public class OutPacketgetLimitAmountNewEntity extends Requestbody {

    private String memberCode;
    private final String functionName = "getLimitAmountNew";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
