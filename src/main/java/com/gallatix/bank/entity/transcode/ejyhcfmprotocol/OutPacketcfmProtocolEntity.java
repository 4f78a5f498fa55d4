package com.gallatix.bank.entity.transcode.ejyhcfmprotocol;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcfmProtocolEntity extends Requestbody {

    private final String functionName = "cfmProtocol";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
