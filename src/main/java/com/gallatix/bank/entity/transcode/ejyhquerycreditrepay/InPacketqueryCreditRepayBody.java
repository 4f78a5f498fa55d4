/*
 * Response body holding one list of repayment rows, which is null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhquerycreditrepay;

import java.util.List;

public class InPacketqueryCreditRepayBody {

    private List<CreditRepayListBean> creditRepayList;

    public List<CreditRepayListBean> getCreditRepayList() {
        return creditRepayList;
    }
}
