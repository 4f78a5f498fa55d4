/*
 * Response body that wraps a single list of recharge rows, which is null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge;

import java.util.List;

public class InPacketqueryBonusRechargeBody {

    private List<BonusRechargeListBean> bonusRechargeList;

    public List<BonusRechargeListBean> getBonusRechargeList() {
        return bonusRechargeList;
    }
}
