package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

public class InPacketgetBankBranchListBody {

    private String bankBranchList;

    public String getBankBranchList() {
        return bankBranchList;
    }
}
