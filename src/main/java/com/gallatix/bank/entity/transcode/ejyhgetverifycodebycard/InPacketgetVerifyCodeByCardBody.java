package com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard;

public class InPacketgetVerifyCodeByCardBody {

    private String payNo;

    public String getPayNo() {
        return payNo;
    }
}
