package com.gallatix.bank.entity.transcode.ejyhconfirmtransfer;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketconfirmTransferEntity extends Requestbody {

    private final String functionName = "confirmTransfer";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
