/*
 * One provider's split-profit row with name, code, transaction amount, split count and split
 * amount, all exposed read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist;

public class ProfitListBody {

    private String providerName;
    private String providerCode;
    /**
     * The amounts and the count are kept as strings, so no numeric parsing or rounding happens
     * here; callers convert them if they need numbers.
     */
    private String transAmount;
    private String splitProfitCount;
    private String splitProfitAmount;

    public String getProviderName() {
        return providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getSplitProfitCount() {
        return splitProfitCount;
    }

    public String getSplitProfitAmount() {
        return splitProfitAmount;
    }
}
