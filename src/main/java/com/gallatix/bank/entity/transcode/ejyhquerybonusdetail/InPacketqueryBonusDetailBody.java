/*
 * Response body for a single bonus's detail, holding totals, unclaimed count and amount, times,
 * remark, type, password, status and a list of per-recipient rows; every field except the list is
 * a read-only string.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusdetail;

import java.util.List;

public class InPacketqueryBonusDetailBody {

    private String bonusCount;
    /**
     * The unclaimed count and amount arrive as separate strings, and nothing here checks them
     * against bonusCount or bonusAmount.
     */
    private String notReceiveCount;
    private String notReceiveAmount;
    private String sendTime;
    private String remark;
    private String bonusTypeDesc;
    private String bonusAmount;
    private String validTime;
    /**
     * This value is returned as delivered; the class applies no masking.
     */
    private String bonusPwd;
    private String status;
    /**
     * The list is null until filled, and getBonusDetailList hands back this same list object.
     */
    private List<BonusDetailListBean> bonusDetailList;

    public String getBonusCount() {
        return bonusCount;
    }

    public String getNotReceiveCount() {
        return notReceiveCount;
    }

    public String getNotReceiveAmount() {
        return notReceiveAmount;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getBonusTypeDesc() {
        return bonusTypeDesc;
    }

    public String getBonusAmount() {
        return bonusAmount;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getBonusPwd() {
        return bonusPwd;
    }

    public String getStatus() {
        return status;
    }

    public List<BonusDetailListBean> getBonusDetailList() {
        return bonusDetailList;
    }
}
