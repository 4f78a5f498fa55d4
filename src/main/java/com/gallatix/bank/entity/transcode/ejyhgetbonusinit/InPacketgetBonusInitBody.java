/*
 * Bonus setup figures: remaining times, bonus limit, bonus count, account amount, minimum amount
 * and tips, all strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonusinit;

/**
 * getBonusInit 应答报文体
 */
public class InPacketgetBonusInitBody {

    /**
     * Counts and amounts arrive as text. Any check, such as comparing an amount against minAmount
     * or the remaining times against zero, needs parsing first.
     */
    private String restLimitTimes;
    private String bonusLimit;
    private String bonusCount;
    private String acctAmount;
    private String minAmount;
    private String tips;

    public String getRestLimitTimes() {
        return restLimitTimes;
    }

    public String getBonusLimit() {
        return bonusLimit;
    }

    public String getBonusCount() {
        return bonusCount;
    }

    public String getAcctAmount() {
        return acctAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getTips() {
        return tips;
    }
}
