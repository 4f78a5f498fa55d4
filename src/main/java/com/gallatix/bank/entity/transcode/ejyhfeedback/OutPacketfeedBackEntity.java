package com.gallatix.bank.entity.transcode.ejyhfeedback;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfeedBackEntity extends Requestbody {

    private final String functionName = "feedBack";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
