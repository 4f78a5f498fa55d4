/*
 * Request body for getOrderList that identifies the member by a member code set by the caller;
 * getFunctionName returns the constant.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getOrderList 请求报文
 */
public class OutPacketgetOrderListEntity extends Requestbody {

    private String memberCode;
    private final String functionName = "getOrderList";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
