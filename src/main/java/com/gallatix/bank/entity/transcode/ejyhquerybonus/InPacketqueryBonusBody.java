/*
 * Response body carrying two lists, one of received bonuses and one of sent bonuses; each getter
 * returns the stored list object itself, which stays null if it was never filled.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import java.util.List;

public class InPacketqueryBonusBody {

    private List<BonusReceiveListBean> bonusReceiveList;
    private List<BonusSendListBean> bonusSendList;

    public List<BonusReceiveListBean> getBonusReceiveList() {
        return bonusReceiveList;
    }

    public List<BonusSendListBean> getBonusSendList() {
        return bonusSendList;
    }
}
