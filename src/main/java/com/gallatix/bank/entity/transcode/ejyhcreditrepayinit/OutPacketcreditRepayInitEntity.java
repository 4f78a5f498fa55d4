package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcreditRepayInitEntity extends Requestbody {

    private final String functionName = "creditRepayInit";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
