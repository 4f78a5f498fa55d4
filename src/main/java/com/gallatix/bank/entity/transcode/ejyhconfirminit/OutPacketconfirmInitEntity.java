package com.gallatix.bank.entity.transcode.ejyhconfirminit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketconfirmInitEntity extends Requestbody {

    private final String functionName = "confirmInit";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
