/*
 * Holds the five text fields of one bill history row. The activity fills each field through
 * setters on a new instance, and the adapter reads them through getters. All values are kept as
 * strings, including the amount and the status code.
 */
package com.gallatix.bank.module.incrementservice;

public class IncrementBillHisteryEntity {

    private String titleName;
    private String applyTime;
    private String Status;
    private String payAmount;
    private String Summary;


    /**
     * The argument order is title name, apply time, status, pay amount, summary.
     */
    public IncrementBillHisteryEntity(
            String titleName, String applyTime,
             String status, String payAmount, String summary) {
        super();
        this.titleName = titleName;
        this.applyTime = applyTime;
        Status = status;
        this.payAmount = payAmount;
        Summary = summary;
    }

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
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    /**
     * The no-argument form is the one refreshUI uses, setting every field afterwards.
     */
    public IncrementBillHisteryEntity() {
    }
}
