/*
 * Request for getUserTermFeeInfoForMcc carrying a member code, with getFunctionName supplying the
 * remote function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getUserTermFeeInfoForMcc 请求报文
 */
public class OutPacketgetUserTermFeeInfoForMccEntity extends Requestbody {

    /**
     * Setter-only; it stays null unless setMemberCode is called.
     */
    private String memberCode;
    private final String functionName = "getUserTermFeeInfoForMcc";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
