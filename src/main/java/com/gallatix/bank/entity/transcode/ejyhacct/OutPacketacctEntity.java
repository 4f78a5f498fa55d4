package com.gallatix.bank.entity.transcode.ejyhacct;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketacctEntity extends Requestbody {

    private final String functionName = "acct";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
