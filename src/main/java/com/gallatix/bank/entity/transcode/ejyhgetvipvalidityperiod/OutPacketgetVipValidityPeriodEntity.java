package com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetVipValidityPeriodEntity extends Requestbody {

    private final String functionName = "getVipValidityPeriod";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
