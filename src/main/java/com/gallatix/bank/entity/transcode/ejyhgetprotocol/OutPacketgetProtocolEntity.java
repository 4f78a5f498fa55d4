package com.gallatix.bank.entity.transcode.ejyhgetprotocol;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetProtocolEntity extends Requestbody {

    private final String functionName = "getProtocol";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
