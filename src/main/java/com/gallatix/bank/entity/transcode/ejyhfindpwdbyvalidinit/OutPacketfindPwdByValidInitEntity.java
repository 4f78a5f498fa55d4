package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfindPwdByValidInitEntity extends Requestbody {

    private final String functionName = "findPwdByValidInit";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
