package com.gallatix.bank.entity.transcode.ejyhauthcreditcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketauthCreditCardEntity extends Requestbody {

    private final String functionName = "authCreditCard";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
