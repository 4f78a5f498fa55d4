/*
 * One entry of the bank card history reply: orgNo, card type and number, the isSelfCard flag,
 * cardholder, title, status with its description, remark and operation time. Getters and setters
 * are uneven: cardType, isSelfCard and cardholder can be set but not read here, and oprTime can be
 * read but not set.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory;

public class CardHistoryListBean {

    private String orgNo;
    private String cardType;
    private String cardNo;
    private String isSelfCard;
    private String cardholder;
    private String title;
    /**
     * status and statusDesc travel as a pair, a code to branch on and text to show; setting one
     * does not update the other.
     */
    private String status;
    private String statusDesc;
    private String remark;
    private String oprTime;

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIsSelfCard(String isSelfCard) {
        this.isSelfCard = isSelfCard;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOprTime() {
        return oprTime;
    }
}
