package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbankCdFourEleAuthEntity extends Requestbody {

    private final String functionName = "bankCdFourEleAuth";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
