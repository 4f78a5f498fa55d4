package com.gallatix.bank.entity.transcode.ejyhappinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketappInitEntity extends Requestbody {

    private final String functionName = "appInit";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
