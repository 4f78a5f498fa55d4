package com.gallatix.bank.entity.transcode.ejyhgetproductlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetProductListEntity extends Requestbody {

    private final String functionName = "getProductList";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
