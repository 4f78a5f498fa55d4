/*
 * Loan product details in the productAppInit reply: name, specification, amount range, daily
 * interest, deadline, remaining time, repayment date, product number, added amount, profit and a
 * nested ApplyLimit. Every value except applyLimit is a string, so amounts, rates and dates are
 * left to the caller to parse. productAmount, surplusDay and repaymentDate have getters only and
 * loanProfit has a setter only, so code building an instance by hand cannot set the first three or
 * read back the last.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

public class LoanContent {

    private String productName;
    private String specification;
    private String productAmount;
    /**
     * proMinAmount and proMaxAmount are independent strings; nothing here keeps min at or below
     * max or checks a requested amount against them.
     */
    private String proMinAmount;
    private String proMaxAmount;
    private String dayInterest;
    private String deadline;
    /**
     * surplusDate and surplusDay are separate fields with separate accessors; neither is derived
     * from the other here.
     */
    private String surplusDate;
    private ApplyLimit applyLimit;
    private String surplusDay;
    private String repaymentDate;
    private String productNo;
    private String addAmount;
    private String loanProfit;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getProMinAmount() {
        return proMinAmount;
    }

    public void setProMinAmount(String proMinAmount) {
        this.proMinAmount = proMinAmount;
    }

    public String getProMaxAmount() {
        return proMaxAmount;
    }

    public void setProMaxAmount(String proMaxAmount) {
        this.proMaxAmount = proMaxAmount;
    }

    public String getDayInterest() {
        return dayInterest;
    }

    public void setDayInterest(String dayInterest) {
        this.dayInterest = dayInterest;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getSurplusDate() {
        return surplusDate;
    }

    public void setSurplusDate(String surplusDate) {
        this.surplusDate = surplusDate;
    }

    public ApplyLimit getApplyLimit() {
        return applyLimit;
    }

    public void setApplyLimit(ApplyLimit applyLimit) {
        this.applyLimit = applyLimit;
    }

    public String getSurplusDay() {
        return surplusDay;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(String addAmount) {
        this.addAmount = addAmount;
    }

    public void setLoanProfit(String loanProfit) {
        this.loanProfit = loanProfit;
    }
}
