package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetDeviceListEntity extends Requestbody {

    private final String functionName = "getDeviceList";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
