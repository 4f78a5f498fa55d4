/*
 * One per-provider row of the active code report: the provider name, its activeCodeCount and its
 * activeCodeDredgeCount, both as strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryactivecodedredge;

public class ActiveCodeDredgeBody {

    private String providerName;
    private String activeCodeCount;
    private String activeCodeDredgeCount;

    public String getProviderName() {
        return providerName;
    }

    public String getActiveCodeCount() {
        return activeCodeCount;
    }

    public String getActiveCodeDredgeCount() {
        return activeCodeDredgeCount;
    }
}
