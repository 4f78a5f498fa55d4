/*
 * One limit-amount history record made of string fields. Unlike the response bodies, most fields
 * here have both a getter and a setter, so callers can change a record after reading it; limitName
 * and applyStatusDesc are read-only, and limitType is write-only.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitamounthistory;

public class LimitAmountHistoryBean {

    private String operateType;
    private String limitName;
    private String applyStatusDesc;
    private String applyStatus;
    /**
     * amount and lastAmount are both strings, and nothing here parses or compares them, so any
     * difference between the two is left to callers.
     */
    private String amount;
    private String lastAmount;
    private String amountType;
    /**
     * The date and the period are kept as raw strings, with no format enforced.
     */
    private String applyDate;
    private String period;
    private String remark;
    /**
     * It has a setter but no getter in this class, so nothing here reads it back.
     */
    private String limitType;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getLimitName() {
        return limitName;
    }

    public String getApplyStatusDesc() {
        return applyStatusDesc;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(String lastAmount) {
        this.lastAmount = lastAmount;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }
}
