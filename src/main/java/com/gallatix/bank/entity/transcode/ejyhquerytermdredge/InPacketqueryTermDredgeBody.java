/*
 * Response body for term-dredge statistics: start and end dates, a statistics day, overall
 * termCount and termDredgeCount, and activateList of per-provider rows.
 */
package com.gallatix.bank.entity.transcode.ejyhquerytermdredge;

import java.util.List;

public class InPacketqueryTermDredgeBody {

    private String endDate;
    private String startDate;
    private String statisDay;
    /**
     * Each row repeats the two counts per provider, and nothing here checks that the rows sum to
     * the totals.
     */
    private List<QueryTermDredgeBody> activateList;
    private String termCount;
    private String termDredgeCount;

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatisDay() {
        return statisDay;
    }

    public List<QueryTermDredgeBody> getActivateList() {
        return activateList;
    }

    public String getTermCount() {
        return termCount;
    }

    public String getTermDredgeCount() {
        return termDredgeCount;
    }
}
