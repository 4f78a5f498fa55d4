package com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddGoodsDetailsEntity extends Requestbody {

    private final String functionName = "addGoodsDetails";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
