package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetBankBranchListEntity extends Requestbody {

    private String bankId;
    private final String functionName = "getBankBranchList";

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
