/*
 * limitApplyHistory response body holding a list of LimitApplyListBean records from the
 * creditapply module.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory;

import com.gallatix.bank.module.creditapply.LimitApplyListBean;
import java.util.List;

public class InPacketlimitApplyHistoryBody {

    private List<LimitApplyListBean> limitApplyList;

    public List<LimitApplyListBean> getLimitApplyList() {
        return limitApplyList;
    }
}
