package com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetPlateViolationStatEntity extends Requestbody {

    private final String functionName = "getPlateViolationStat";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
