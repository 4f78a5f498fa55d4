package com.gallatix.bank.entity.transcode.ejyhgetorderlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetOrderListEntity extends Requestbody {

    private final String functionName = "getOrderList";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
