/*
 * Pairs one violation DataBean with a boolean choose flag, and both are serializable together.
 */
package com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist;

import java.io.Serializable;

/**
 * 违法处罚详情
 */
public class ViolationDetailBean implements Serializable {

    private InPacketgetViolationDetailListBody.DataBean data;
    public InPacketgetViolationDetailListBody.DataBean getData() {
        return data;
    }

    public void setData(InPacketgetViolationDetailListBody.DataBean data) {
        this.data = data;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Defaults to true, so each new wrapper starts chosen until setChoose(false) is called.
     */
    private boolean isChoose = true;
}
