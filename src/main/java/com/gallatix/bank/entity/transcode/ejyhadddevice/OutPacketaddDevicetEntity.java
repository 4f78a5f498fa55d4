package com.gallatix.bank.entity.transcode.ejyhadddevice;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddDevicetEntity extends Requestbody {

    private final String functionName = "addDevice";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
