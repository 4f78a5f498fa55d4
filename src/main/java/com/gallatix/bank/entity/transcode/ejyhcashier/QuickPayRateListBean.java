/*
 * Serializable fee entry with payeeFlag, feeDesc and feeType strings; it has the same fee fields
 * as TransRateList plus payeeFlag.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class QuickPayRateListBean implements Serializable {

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
