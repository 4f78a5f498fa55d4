/*
 * Mutable bean holding twenty text values and one list of ProgressBarList entries, each exposed
 * through a getter and setter with no other logic. Every value, including amounts and times, is
 * kept as a String exactly as set, so nothing here converts, checks or relates one field to
 * another.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawdetail;

import java.util.List;

public class InPacketwithDrawDetailBody {

    /**
     * applyTime and predictTime are plain text with no format enforced, so a caller must parse
     * them before comparing or sorting.
     */
    private String applyTime;
    private String withDrawType;
    private String typeTitle;
    /**
     * withDrawAmount, fee, realAmount and clearFee are independent strings; the class never
     * computes realAmount from the others, so a caller that sets one must set any related values
     * itself.
     */
    private String withDrawAmount;
    private String withDrawAccount;
    private String bankName;
    private String cardName;
    private String fee;
    private String realAmount;
    private String clearFee;
    /**
     * status and statusDesc are set separately, so nothing keeps the description in step with the
     * status value.
     */
    private String status;
    private String statusDesc;
    private String predictTime;
    private String orgNo;
    /**
     * Shares its name with the withDrawNo field of OutPacketwithDrawDetailEntity, but no code here
     * copies a value from one to the other.
     */
    private String withDrawNo;
    private String payoutCardNo;
    private String payoutBankName;
    private String billNo;
    private String openName;
    private String reason;
    /**
     * Stays null until setProgressBar is called; the String fields likewise have no default value.
     */
    private List<ProgressBarList> progressBar;

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getWithDrawType() {
        return withDrawType;
    }

    public void setWithDrawType(String withDrawType) {
        this.withDrawType = withDrawType;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getWithDrawAmount() {
        return withDrawAmount;
    }

    public void setWithDrawAmount(String withDrawAmount) {
        this.withDrawAmount = withDrawAmount;
    }

    public String getWithDrawAccount() {
        return withDrawAccount;
    }

    public void setWithDrawAccount(String withDrawAccount) {
        this.withDrawAccount = withDrawAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getClearFee() {
        return clearFee;
    }

    public void setClearFee(String clearFee) {
        this.clearFee = clearFee;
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

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getWithDrawNo() {
        return withDrawNo;
    }

    public void setWithDrawNo(String withDrawNo) {
        this.withDrawNo = withDrawNo;
    }

    public String getPayoutCardNo() {
        return payoutCardNo;
    }

    public void setPayoutCardNo(String payoutCardNo) {
        this.payoutCardNo = payoutCardNo;
    }

    public String getPayoutBankName() {
        return payoutBankName;
    }

    public void setPayoutBankName(String payoutBankName) {
        this.payoutBankName = payoutBankName;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference alter this
     * object.
     */
    public List<ProgressBarList> getProgressBar() {
        return progressBar;
    }

    /**
     * Keeps the given reference without copying, so later edits to the caller's list show up here.
     */
    public void setProgressBar(List<ProgressBarList> progressBar) {
        this.progressBar = progressBar;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
