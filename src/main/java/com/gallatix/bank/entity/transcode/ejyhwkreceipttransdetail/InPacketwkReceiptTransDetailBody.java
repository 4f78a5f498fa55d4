/*
 * Holds the string fields for one bill: its number, pay type and name, payer, card and bank
 * details, amounts, status, transaction time and on-account date, plus a ProgressBar object. Every
 * accessor only stores or returns its field, with no parsing or checks. Unlike several sibling
 * holders, it does not implement Serializable.
 */
package com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail;

public class InPacketwkReceiptTransDetailBody {
    private String billNo;
    private String payType;
    private String payTypeName;
    private String payerName;
    private String payCardNo;
    private String payBankOrgNo;
    private String payBankName;
    /**
     * billAmount, feeValue and onAcctAmount are kept as text, so no arithmetic or rounding happens
     * here; callers must parse them before comparing or summing.
     */
    private String billAmount;
    private String feeValue;
    private String onAcctAmount;
    /**
     * billStatus and billStatusDesc are set independently, so nothing keeps the description in
     * step with the status code.
     */
    private String billStatus;
    private String billStatusDesc;
    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getOnAcctDate() {
        return onAcctDate;
    }

    public void setOnAcctDate(String onAcctDate) {
        this.onAcctDate = onAcctDate;
    }

    /**
     * transTime and onAcctDate are declared after the accessors that use them, which Java allows
     * because field order inside a class body does not affect method access.
     */
    private String transTime;
    private String onAcctDate;
    /**
     * The getter returns this stored ProgressBar reference itself, and it stays null until set.
     */
    private ProgressBar progressBar;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayCardNo() {
        return payCardNo;
    }

    public void setPayCardNo(String payCardNo) {
        this.payCardNo = payCardNo;
    }

    public String getPayBankOrgNo() {
        return payBankOrgNo;
    }

    public void setPayBankOrgNo(String payBankOrgNo) {
        this.payBankOrgNo = payBankOrgNo;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getOnAcctAmount() {
        return onAcctAmount;
    }

    public void setOnAcctAmount(String onAcctAmount) {
        this.onAcctAmount = onAcctAmount;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getBillStatusDesc() {
        return billStatusDesc;
    }

    public void setBillStatusDesc(String billStatusDesc) {
        this.billStatusDesc = billStatusDesc;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
