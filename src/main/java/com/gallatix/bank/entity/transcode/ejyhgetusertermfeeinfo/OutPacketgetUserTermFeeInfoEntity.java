package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetUserTermFeeInfoEntity extends Requestbody {

    private final String functionName = "getUserTermFeeInfo";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
