/*
 * One entry of the queryAppreciation reply: application time, paid amount, status, summary and
 * title name, all read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryappreciation;

public class AppreciationList {

    private String applyTime;
    private String payAmount;
    private String status;
    private String summary;
    private String titleName;

    public String getApplyTime() {
        return applyTime;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitleName() {
        return titleName;
    }
}
