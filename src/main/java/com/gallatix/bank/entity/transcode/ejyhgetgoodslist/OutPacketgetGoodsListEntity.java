package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetGoodsListEntity extends Requestbody {

    private final String functionName = "getGoodsList";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
