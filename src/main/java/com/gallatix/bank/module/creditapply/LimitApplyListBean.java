/*
 * Data holder for one limit application record with ten string fields: operation, limit type and
 * status codes, amounts, date, period and remark. Codes stay raw strings, so compare them with
 * equals, e.g. "20".equals(getApplyStatus()).
 */
package com.gallatix.bank.module.creditapply;

/**
 * 额度申请历史的一条记录（limitApplyHistory 返回的 limitApplyList 元素）
 */
public class LimitApplyListBean {

    private String operateType; // 1为增加，2为减少
    private String limitType; // 20为快速取现，10为收付款
    private String applyStatus; // 10为审核中，20为通过，30为拒绝
    /**
     * Getter only, unlike the other nine fields, which also have setters.
     */
    private String applyStatusDesc;
    /**
     * Amounts are held as received text; no numeric parsing or validation happens here.
     */
    private String amount;
    private String lastAmount;
    private String amountType;
    private String applyDate;
    private String period;
    private String remark;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyStatusDesc() {
        return applyStatusDesc;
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
}
