/*
 * Holds the zero-fee gathering init reply: tips text, minAmount and maxAmount, an accountingDate
 * and zeroFeeTransCode, all as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringinit;

public class InPacketzeroFeeGatheringInitBody {

    private String tips;
    /**
     * The bounds are text, so parse both before any range check on an amount.
     */
    private String minAmount;
    private String maxAmount;
    private String accountingDate;
    private String zeroFeeTransCode;

    public String getTips() {
        return tips;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getAccountingDate() {
        return accountingDate;
    }

    public String getZeroFeeTransCode() {
        return zeroFeeTransCode;
    }
}
