package com.gallatix.bank.entity.transcode.ejyhapplyconfirm;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketapplyConfirmEntity extends Requestbody {

    private final String functionName = "applyConfirm";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
