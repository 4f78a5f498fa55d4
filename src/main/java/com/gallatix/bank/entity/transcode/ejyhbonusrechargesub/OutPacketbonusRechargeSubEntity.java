package com.gallatix.bank.entity.transcode.ejyhbonusrechargesub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbonusRechargeSubEntity extends Requestbody {

    private final String functionName = "bonusRechargeSub";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
