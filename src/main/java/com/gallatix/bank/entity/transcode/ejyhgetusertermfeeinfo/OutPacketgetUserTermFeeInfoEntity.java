/*
 * Request for getUserTermFeeInfo carrying a member code, with getFunctionName supplying the remote
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getUserTermFeeInfo 请求报文
 */
public class OutPacketgetUserTermFeeInfoEntity extends Requestbody {

    /**
     * Setter-only; it is null until setMemberCode is called.
     */
    private String memberCode;
    private final String functionName = "getUserTermFeeInfo";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
