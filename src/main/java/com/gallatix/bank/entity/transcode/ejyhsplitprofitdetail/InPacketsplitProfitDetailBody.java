/*
 * Top of the split-profit response tree: a list of SplitProfitTransListBody entries, each holding
 * its own FeeDetailListBody lines, plus an overall count, transaction amount and split-profit
 * amount.
 */
package com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail;

import java.util.List;

public class InPacketsplitProfitDetailBody {

    /**
     * Starts null, and nothing here replaces it with an empty list, so check it before iterating.
     */
    private List<SplitProfitTransListBody> splitProfitTransList;
    private String splitAmountCount;
    private String transAmount;
    private String splitProfitAmount;

    public List<SplitProfitTransListBody> getSplitProfitTransList() {
        return splitProfitTransList;
    }

    public String getSplitAmountCount() {
        return splitAmountCount;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getSplitProfitAmount() {
        return splitProfitAmount;
    }
}
