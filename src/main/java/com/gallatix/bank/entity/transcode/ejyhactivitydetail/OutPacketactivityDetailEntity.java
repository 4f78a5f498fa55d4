package com.gallatix.bank.entity.transcode.ejyhactivitydetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactivityDetailEntity extends Requestbody {

    private final String functionName = "activityDetail";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
