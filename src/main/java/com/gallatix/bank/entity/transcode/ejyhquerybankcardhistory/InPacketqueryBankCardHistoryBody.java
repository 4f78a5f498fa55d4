/*
 * Reply body for queryBankCardHistory, wrapping the list of CardHistoryListBean entries.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory;

import java.util.List;

public class InPacketqueryBankCardHistoryBody {

    private List<CardHistoryListBean> cardHistoryList;

    public List<CardHistoryListBean> getCardHistoryList() {
        return cardHistoryList;
    }
}
