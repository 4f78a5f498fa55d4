package com.gallatix.bank.entity.transcode.ejyhcashier;

public class PayByType {
    private String payType;
    private String payName;

    public String getPayType() {
        return payType;
    }

    public String getPayName() {
        return payName;
    }
}
