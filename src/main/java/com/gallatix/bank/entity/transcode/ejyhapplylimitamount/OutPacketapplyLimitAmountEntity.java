package com.gallatix.bank.entity.transcode.ejyhapplylimitamount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyLimitAmountEntity extends Requestbody {

    private final String functionName = "applyLimitAmount";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
