package com.gallatix.bank.entity.transcode.ejyhgetbankcardlist;

public class InPacketgetBankCardListBody {

    private String bankCardList;

    public String getBankCardList() {
        return bankCardList;
    }
}
