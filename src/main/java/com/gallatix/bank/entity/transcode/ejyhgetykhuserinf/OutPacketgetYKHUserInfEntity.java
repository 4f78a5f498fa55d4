package com.gallatix.bank.entity.transcode.ejyhgetykhuserinf;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetYKHUserInfEntity extends Requestbody {

    private final String functionName = "getYKHUserInf";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
