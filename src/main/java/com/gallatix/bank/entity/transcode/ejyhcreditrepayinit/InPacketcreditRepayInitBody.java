/*
 * Credit repayment setup response: the list of repayment types offered, one RepayTypeListBean
 * each.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

import java.util.List;

public class InPacketcreditRepayInitBody {

    private List<RepayTypeListBean> repayTypeList;

    public List<RepayTypeListBean> getRepayTypeList() {
        return repayTypeList;
    }
}
