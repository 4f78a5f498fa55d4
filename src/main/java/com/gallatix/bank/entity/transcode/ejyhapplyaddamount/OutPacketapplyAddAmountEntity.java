package com.gallatix.bank.entity.transcode.ejyhapplyaddamount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyAddAmountEntity extends Requestbody {

    private final String functionName = "applyAddAmount";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
