package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

public class InPacketgetBankListBody {

    private String bankList;

    public String getBankList() {
        return bankList;
    }
}
