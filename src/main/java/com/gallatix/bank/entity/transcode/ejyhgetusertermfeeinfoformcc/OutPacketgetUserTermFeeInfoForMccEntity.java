package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetUserTermFeeInfoForMccEntity extends Requestbody {

    private final String functionName = "getUserTermFeeInfoForMcc";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
