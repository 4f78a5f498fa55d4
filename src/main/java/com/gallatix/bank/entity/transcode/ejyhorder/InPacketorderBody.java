package com.gallatix.bank.entity.transcode.ejyhorder;

public class InPacketorderBody {

    private String billNo;

    public String getBillNo() {
        return billNo;
    }
}
