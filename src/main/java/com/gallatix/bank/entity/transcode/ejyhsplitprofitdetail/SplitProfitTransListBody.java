/*
 * Middle level of the split-profit tree: one transaction entry with description, amount, count and
 * split-profit amount, plus its feeDetailList of FeeDetailListBody lines.
 */
package com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail;

import java.util.List;

public class SplitProfitTransListBody {

    /**
     * Starts null; nothing here defaults it to an empty list.
     */
    private List<FeeDetailListBody> feeDetailList;
    private String transDesc;
    private String transAmount;
    private String transCount;
    private String transSplitProfitAmount;

    public List<FeeDetailListBody> getFeeDetailList() {
        return feeDetailList;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransCount() {
        return transCount;
    }

    public String getTransSplitProfitAmount() {
        return transSplitProfitAmount;
    }
}
