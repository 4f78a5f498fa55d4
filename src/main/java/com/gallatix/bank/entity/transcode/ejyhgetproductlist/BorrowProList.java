/*
 * One loan product in a getProductList reply, with every value held as a string and a setter for
 * each field, so instances can also be built in code.
 */
package com.gallatix.bank.entity.transcode.ejyhgetproductlist;

public class BorrowProList {

    private String productName;
    /**
     * The amount bounds are strings, so check min against max only after parsing; as text, "900"
     * sorts after "1000".
     */
    private String proMinAmount;
    private String proMaxAmount;
    /**
     * Kept exactly as given; this class does no rate conversion or rounding.
     */
    private String dayInterest;
    private String repaymentDay;
    private String surplusDate;
    private String loanProfit;
    private String productNo;
    /**
     * Free text, with no allowed set of values enforced here.
     */
    private String status;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public String getSurplusDate() {
        return surplusDate;
    }

    public void setSurplusDate(String surplusDate) {
        this.surplusDate = surplusDate;
    }

    /**
     * Has a setter but no getter in this class.
     */
    public void setLoanProfit(String loanProfit) {
        this.loanProfit = loanProfit;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
