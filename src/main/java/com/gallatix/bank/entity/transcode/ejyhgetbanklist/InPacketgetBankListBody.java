/*
 * Bank list response body: a list of BankListBean entries.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

import java.util.List;

/**
 * getBankList 应答报文体
 */
public class InPacketgetBankListBody {

    private List<BankListBean> bankList;

    public List<BankListBean> getBankList() {
        return bankList;
    }
}
