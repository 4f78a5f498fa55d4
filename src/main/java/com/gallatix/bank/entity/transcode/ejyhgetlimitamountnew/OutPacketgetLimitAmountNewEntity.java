package com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetLimitAmountNewEntity extends Requestbody {

    private final String functionName = "getLimitAmountNew";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
