package com.gallatix.bank.entity.transcode.ejyhaddcreditcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddCreditCardEntity extends Requestbody {

    private final String functionName = "addCreditCard";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
