package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfindPwdByValidEntity extends Requestbody {

    private final String functionName = "findPwdByValid";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
