/*
 * Bank card list response body: a list of BankCardListEntity entries, returned as held.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankcardlist;

import java.util.List;

/**
 * getBankCardList 应答报文体
 */
public class InPacketgetBankCardListBody {

    private List<BankCardListEntity> bankCardList;

    public List<BankCardListEntity> getBankCardList() {
        return bankCardList;
    }
}
