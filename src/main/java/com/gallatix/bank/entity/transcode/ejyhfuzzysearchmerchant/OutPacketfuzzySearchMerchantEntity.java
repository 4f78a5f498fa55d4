package com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfuzzySearchMerchantEntity extends Requestbody {

    private final String functionName = "fuzzySearchMerchant";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
