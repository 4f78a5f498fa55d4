/*
 * Body of the transfer-init reply: a tips text plus minAmount, maxAmount, feeValue, minFee and
 * maxFee, all held as unparsed strings.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccountinit;

public class InPackettransferAccountInitBody {

    private String tips;
    /**
     * Limits are text, so a caller comparing an amount must parse both sides, and nothing here
     * ensures min is not above max.
     */
    private String minAmount;
    private String maxAmount;
    private String feeValue;
    private String minFee;
    private String maxFee;

    public String getTips() {
        return tips;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMaxFee() {
        return maxFee;
    }
}
