package com.gallatix.bank.entity.transcode.ejyhgetauditresult;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetAuditResultEntity extends Requestbody {

    private final String functionName = "getAuditResult";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
