/*
 * Reply body for queryActiveCodeDredge: the date range and statistics day, per-provider rows in
 * activateList, and top-level activeCodeCount and activeCodeDredgeCount.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryactivecodedredge;

import java.util.List;

public class InPacketqueryActiveCodeDredgeBody {

    private String endDate;
    private String startDate;
    private String statisDay;
    private List<ActiveCodeDredgeBody> activateList;
    /**
     * These totals arrive separately from the rows, and nothing here sums activateList, so a
     * caller must check before treating them as matching.
     */
    private String activeCodeCount;
    private String activeCodeDredgeCount;

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatisDay() {
        return statisDay;
    }

    public List<ActiveCodeDredgeBody> getActivateList() {
        return activateList;
    }

    public String getActiveCodeCount() {
        return activeCodeCount;
    }

    public String getActiveCodeDredgeCount() {
        return activeCodeDredgeCount;
    }
}
