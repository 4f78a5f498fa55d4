/*
 * Reply body for getProviderSplitProfitList, holding a date range, summary counts and amounts, and
 * the list of per-entry profit records.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist;

import java.util.List;

/**
 * getProviderSplitProfitList 应答报文体
 */
public class InPacketgetProviderSplitProfitListBody {

    /**
     * Dates and day count are strings in whatever format the reply uses; nothing here parses or
     * checks the range.
     */
    private String startDate;
    private String endDate;
    private String statisDay;
    /**
     * The totals are stored fields, not derived from splitProfitList, so nothing here keeps them
     * in step with the list.
     */
    private String splitProfitCount;
    private String transAmount;
    private String splitProfitAmount;
    private List<ProfitListBody> splitProfitList;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatisDay() {
        return statisDay;
    }

    public String getSplitProfitCount() {
        return splitProfitCount;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getSplitProfitAmount() {
        return splitProfitAmount;
    }

    public List<ProfitListBody> getSplitProfitList() {
        return splitProfitList;
    }
}
