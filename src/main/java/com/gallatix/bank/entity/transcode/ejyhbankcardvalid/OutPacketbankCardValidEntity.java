package com.gallatix.bank.entity.transcode.ejyhbankcardvalid;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbankCardValidEntity extends Requestbody {

    private final String functionName = "bankCardValid";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
