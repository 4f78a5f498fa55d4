/*
 * limitAmountHistory response body holding a list of LimitAmountHistoryBean records, which the
 * getter returns uncopied.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitamounthistory;

import java.util.List;

public class InPacketlimitAmountHistoryBody {

    private List<LimitAmountHistoryBean> limitApplyHistoryList;

    public List<LimitAmountHistoryBean> getLimitApplyHistoryList() {
        return limitApplyHistoryList;
    }
}
