/*
 * One per-provider row of activateList, holding a provider name and the two counts as read-only
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquerytermdredge;

public class QueryTermDredgeBody {

    private String providerName;
    private String termCount;
    private String termDredgeCount;

    public String getProviderName() {
        return providerName;
    }

    public String getTermCount() {
        return termCount;
    }

    public String getTermDredgeCount() {
        return termDredgeCount;
    }
}
