package com.gallatix.bank.entity.transcode.ejyhcashier;

public class QuickPayRateListBean {
    private String payeeFlag;
    private String feeDesc;
    private String feeType;

    public String getPayeeFlag() {
        return payeeFlag;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public String getFeeType() {
        return feeType;
    }
}
