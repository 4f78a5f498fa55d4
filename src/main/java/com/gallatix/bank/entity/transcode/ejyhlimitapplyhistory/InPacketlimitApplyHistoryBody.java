package com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory;

import java.util.List;

public class InPacketlimitApplyHistoryBody {

    private List<LimitApplyListBean> limitApplyList;

    public static class LimitApplyListBean {

    }

    public List<LimitApplyListBean> getLimitApplyList() {
        return limitApplyList;
    }
}
