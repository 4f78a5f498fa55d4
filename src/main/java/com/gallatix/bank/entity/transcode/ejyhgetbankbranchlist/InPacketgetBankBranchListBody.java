/*
 * Bank branch list response body: a list of BankBrankList entries, returned as the held reference.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

import java.util.List;

/**
 * getBankBranchList 应答报文体
 */
public class InPacketgetBankBranchListBody {

    private List<BankBrankList> bankBranchList;

    public List<BankBrankList> getBankBranchList() {
        return bankBranchList;
    }
}
