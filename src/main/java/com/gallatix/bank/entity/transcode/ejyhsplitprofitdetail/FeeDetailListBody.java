/*
 * One fee line in a split-profit breakdown, with description, amount, count and split-profit
 * amount, all strings. Instances sit in the feeDetailList of SplitProfitTransListBody.
 */
package com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail;

public class FeeDetailListBody {

    private String feeDesc;
    private String feeAmount;
    private String feeCount;
    private String feeSplitProfitAmount;

    public String getFeeDesc() {
        return feeDesc;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeCount() {
        return feeCount;
    }

    public String getFeeSplitProfitAmount() {
        return feeSplitProfitAmount;
    }
}
