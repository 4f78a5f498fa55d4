/*
 * Plain holder for one transfer record, filled and read through its accessors; it does no
 * conversion or checking.
 */
package com.gallatix.bank.module.incrementservice.transferremit;

/**
 * 转账汇款记录的一行，值都按收到的字符串保存；payAmount 由 adapter 格式化，status 为原始状态码。
 */
public class TransferRemitBillHisteryEntity {

    private String titleName;
    private String applyTime;
    /**
     * Kept exactly as received, so any mapping of status codes to text happens where the record is
     * shown.
     */
    private String status;
    /**
     * Stored as text; nothing here parses or validates the amount.
     */
    private String payAmount;
    private String summary;
    private String payee;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }
}
