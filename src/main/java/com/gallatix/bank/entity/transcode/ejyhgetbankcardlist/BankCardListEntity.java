/*
 * Describes one bank card in a card list: holder, own-card flag, org number, card number and
 * sequence, type, use type, shortcut flag, and status with its description. Flags such as
 * isSelfCard and isShortcut are Strings rather than booleans, so their accepted values come from
 * whoever fills them, not from this class. Fields are declared in several places in the class, but
 * each has exactly one getter and one setter.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankcardlist;

/**
 * Description : 银行卡列表的信息
 */
public class BankCardListEntity {
    /**
     * Package access lets classes in this package set these fields directly, skipping the setters.
     */
    String cardHolder;
    String isSelfCard;
    String orgNo;
    String cardNo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String type;

    public String getIsShortcut() {
        return isShortcut;
    }

    public void setIsShortcut(String isShortcut) {
        this.isShortcut = isShortcut;
    }

    String isShortcut;

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getIsSelfCard() {
        return isSelfCard;
    }

    public void setIsSelfCard(String isSelfCard) {
        this.isSelfCard = isSelfCard;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatusDesc() {
        return cardStatusDesc;
    }

    public void setCardStatusDesc(String cardStatusDesc) {
        this.cardStatusDesc = cardStatusDesc;
    }

    /**
     * Card number and sequence are text, which keeps any leading zeros that a numeric type would
     * drop.
     */
    String cardSeq;
    String cardType;
    String useType;
    String cardStatus;
    String cardStatusDesc;
}
