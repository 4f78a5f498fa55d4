package com.gallatix.bank.entity.transcode.ejyhexchangepoint;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketexchangePointEntity extends Requestbody {

    private final String functionName = "exchangePoint";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
