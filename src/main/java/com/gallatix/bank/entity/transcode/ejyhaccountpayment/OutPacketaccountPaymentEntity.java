package com.gallatix.bank.entity.transcode.ejyhaccountpayment;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaccountPaymentEntity extends Requestbody {

    private final String functionName = "accountPayment";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
