/*
 * Read-only reply body of seven strings for a limit-amount application: current and applied
 * limits, end time, the limit after the change, tips, balance and fee.
 */
package com.gallatix.bank.entity.transcode.ejyhapplylimitamount;

public class InPacketapplyLimitAmountBody {

    /**
     * Amounts are kept as strings, so arithmetic or comparison needs parsing by the caller; any
     * getter returns null when its field was never filled.
     */
    private String currentLimitAmount;
    private String applyLimitAmount;
    private String endTime;
    private String limitAmountAfter;
    private String applyTips;
    private String balance;
    private String feeValue;

    public String getCurrentLimitAmount() {
        return currentLimitAmount;
    }

    public String getApplyLimitAmount() {
        return applyLimitAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLimitAmountAfter() {
        return limitAmountAfter;
    }

    public String getApplyTips() {
        return applyTips;
    }

    public String getBalance() {
        return balance;
    }

    public String getFeeValue() {
        return feeValue;
    }
}
