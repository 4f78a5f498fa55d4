package com.gallatix.bank.entity.transcode.ejyhauthcreditpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketauthCreditPayEntity extends Requestbody {

    private final String functionName = "authCreditPay";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
