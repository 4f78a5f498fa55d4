package com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetShopGoodsDetailsEntity extends Requestbody {

    private final String functionName = "getShopGoodsDetails";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
