/*
 * Wraps the application history as a list of MedalHistoryListBean, returned directly with no copy
 * or null check.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyquery;

import com.gallatix.bank.module.medalapply.MedalHistoryListBean;
import java.util.List;

public class InPacketapplyQueryBody {

    private List<MedalHistoryListBean> applyHisList;

    public List<MedalHistoryListBean> getApplyHisList() {
        return applyHisList;
    }
}
