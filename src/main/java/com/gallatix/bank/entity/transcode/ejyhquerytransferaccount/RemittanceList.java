/*
 * One remittance row holding apply time, pay amount, status, title and payee, all as read-only
 * strings with no parsing or formatting.
 */
package com.gallatix.bank.entity.transcode.ejyhquerytransferaccount;

public class RemittanceList {

    private String applyTime;
    private String payAmount;
    private String status;
    private String titleName;
    private String payee;

    public String getApplyTime() {
        return applyTime;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getPayee() {
        return payee;
    }
}
