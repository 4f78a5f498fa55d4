/*
 * Holds the loan-init reply as strings plus one nested DyPanel. Product name and number, amount,
 * repayment date, surplusDay, status, statusDesc and specification have both getters and setters,
 * so callers can overwrite them after the body is built. dyPanel and applyNo have getters only.
 */
package com.gallatix.bank.entity.transcode.ejyhuseloaninit;

public class InPacketuseLoanInitBody {

    private String productName;
    private String productNo;
    /**
     * The amount is kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String productAmount;
    private String repaymentDate;
    private String surplusDay;
    private String status;
    private String statusDesc;
    private String specification;
    /**
     * dyPanel and applyNo have no setter in this class; they stay null unless the field is written
     * by other means, such as reflection.
     */
    private DyPanel dyPanel;
    private String applyNo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getSurplusDay() {
        return surplusDay;
    }

    public void setSurplusDay(String surplusDay) {
        this.surplusDay = surplusDay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * Returns null unless the field was set, so check it before calling DyPanel getters.
     */
    public DyPanel getDyPanel() {
        return dyPanel;
    }

    public String getApplyNo() {
        return applyNo;
    }
}
