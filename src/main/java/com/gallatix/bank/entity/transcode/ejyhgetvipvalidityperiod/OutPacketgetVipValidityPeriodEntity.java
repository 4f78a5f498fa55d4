/*
 * Request for getVipValidityPeriod carrying a member code, with getFunctionName supplying the
 * remote function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getVipValidityPeriod 请求报文
 */
public class OutPacketgetVipValidityPeriodEntity extends Requestbody {

    /**
     * Setter-only; it is null until setMemberCode is called.
     */
    private String memberCode;
    private final String functionName = "getVipValidityPeriod";

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
