package com.gallatix.bank.entity.transcode.ejyhcreditrepaysub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcreditRepaySubEntity extends Requestbody {

    private final String functionName = "creditRepaySub";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
