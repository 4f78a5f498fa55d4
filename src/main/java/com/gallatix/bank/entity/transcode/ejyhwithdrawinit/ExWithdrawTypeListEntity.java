/*
 * Describes one sub-option of a withdraw type. It holds typeTitle, withDrawType and byTime, the
 * ratios feeRatioVal and enrningsRatioVal with calculateType and enmingsCalculateType, and minFee,
 * maxFee and minCashMoney. All are read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import java.io.Serializable;

/**
 * It is Serializable so it can travel inside a serialized WithDrawTypeListEntity.
 */
public class ExWithdrawTypeListEntity implements Serializable {

    private String typeTitle;
    private String withDrawType;
    private String byTime;
    private String feeRatioVal;
    private String enrningsRatioVal;
    private String calculateType;
    private String enmingsCalculateType;
    /**
     * minFee, maxFee and minCashMoney are text, so any numeric check against them needs parsing
     * first.
     */
    private String minFee;
    private String maxFee;
    private String minCashMoney;

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getWithDrawType() {
        return withDrawType;
    }

    public String getByTime() {
        return byTime;
    }

    public String getFeeRatioVal() {
        return feeRatioVal;
    }

    public String getEnrningsRatioVal() {
        return enrningsRatioVal;
    }

    public String getCalculateType() {
        return calculateType;
    }

    public String getEnmingsCalculateType() {
        return enmingsCalculateType;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMaxFee() {
        return maxFee;
    }

    public String getMinCashMoney() {
        return minCashMoney;
    }
}
