/*
 * One credit-card repayment row holding amount, status and its description, card number and
 * holder, pay time, remark and bank id, as strings with setters.
 */
package com.gallatix.bank.entity.transcode.ejyhquerycreditrepay;

public class CreditRepayListBean {

    /**
     * The amount is kept as text, so a value such as "100.00" stays exactly as sent and is never
     * rounded here.
     */
    private String amount;
    private String statusDesc;
    /**
     * This code sits beside statusDesc; the setters change each one on its own, so the two can
     * disagree.
     */
    private String status;
    private String cardNo;
    private String cardHolder;
    private String payTime;
    private String remark;
    /**
     * bankId has a setter but no getter, unlike every other field here.
     */
    private String bankId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
