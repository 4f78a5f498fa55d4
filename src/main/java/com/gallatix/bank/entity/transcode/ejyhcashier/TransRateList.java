package com.gallatix.bank.entity.transcode.ejyhcashier;

public class TransRateList {
    private String feeType;
    private String feeDesc;

    public String getFeeType() {
        return feeType;
    }

    public String getFeeDesc() {
        return feeDesc;
    }
}
