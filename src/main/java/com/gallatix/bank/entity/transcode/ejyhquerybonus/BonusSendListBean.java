/*
 * Holds one sent-bonus row as five read-only strings that are returned exactly as stored.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import java.io.Serializable;

public class BonusSendListBean implements Serializable {

    /**
     * The id is kept as a String, the same type that OutPacketqueryBonusDetailEntity.setBonusId
     * takes.
     */
    private String bonusId;
    private String bonusTypeDesc;
    /**
     * Count and amount stay text, so a caller doing arithmetic must parse them first.
     */
    private String bonusCount;
    private String bonusAmount;
    private String sendTime;

    public String getBonusId() {
        return bonusId;
    }

    public String getBonusTypeDesc() {
        return bonusTypeDesc;
    }

    public String getBonusCount() {
        return bonusCount;
    }

    public String getBonusAmount() {
        return bonusAmount;
    }

    public String getSendTime() {
        return sendTime;
    }
}
