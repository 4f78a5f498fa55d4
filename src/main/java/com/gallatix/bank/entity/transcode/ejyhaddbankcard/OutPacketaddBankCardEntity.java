package com.gallatix.bank.entity.transcode.ejyhaddbankcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddBankCardEntity extends Requestbody {

    private final String functionName = "addBankCard";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
