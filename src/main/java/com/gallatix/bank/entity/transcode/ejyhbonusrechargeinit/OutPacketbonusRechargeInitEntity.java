package com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbonusRechargeInitEntity extends Requestbody {

    private final String functionName = "bonusRechargeInit";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
