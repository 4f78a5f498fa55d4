/*
 * One recharge row holding a status code and its description, a title, a pay amount, an apply time
 * and a summary, all as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge;

import java.io.Serializable;

public class BonusRechargeListBean implements Serializable {

    /**
     * This code is paired with statusDesc; the class keeps both as delivered and derives neither
     * from the other.
     */
    private String status;
    private String titleName;
    private String payAmount;
    private String statusDesc;
    private String applyTime;
    private String summary;

    public String getStatus() {
        return status;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getSummary() {
        return summary;
    }
}
