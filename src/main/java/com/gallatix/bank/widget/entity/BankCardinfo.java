/*
 * Holds one bank card as shown in card lists: display fields such as bank name, card number and
 * icon, two flags for default roles, and the raw codes that came with the card. Most constructors
 * copy values straight in and leave the rest null or false. The constructor taking a
 * BankCardListEntity instead derives the bank name and the default flags from the card record and
 * the cached bank lists in BankListEntity. Getters and setters read and write the fields with no
 * checks.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;

import java.util.List;

public class BankCardinfo {
    private String drawable;
    private String bankName;
    private String bankCardType;
    private String bankNumber;
    /**
     * Set true when useType is "02" in the BankCardListEntity constructor; other constructors take
     * it as given.
     */
    private boolean isDefaultCard;

    /**
     * Set true when useType is "01" in the BankCardListEntity constructor, so with that
     * constructor at most one of the two default flags is set.
     */
    private boolean isDefaultEnchashCard;
    private String isShortcut;
    private String cardHolder;
    private String useType;
    private String isSelfCard;
    private String cardType;
    private String orgNo;
    private String cardSeq;
    private String type;
    /**
     * Set only by the five-argument constructor or setStatus; every other constructor leaves it
     * null.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public BankCardinfo() {

    }

    /**
     * Fills only the display fields, the two flags and cardSeq. isShortcut, cardHolder, useType,
     * orgNo, isSelfCard, cardType, type and status stay null.
     */
    public BankCardinfo(String drawable, String bankName, String bankCardType, String bankNumber, boolean isDefaultCard,
            boolean isDefaultEnchashCard, String cardSeq) {
        super();
        this.drawable = drawable;
        this.bankName = bankName;
        this.bankCardType = bankCardType;
        this.bankNumber = bankNumber;
        this.isDefaultCard = isDefaultCard;
        this.isDefaultEnchashCard = isDefaultEnchashCard;
        this.cardSeq = cardSeq;
    }

    /**
     * Builds a card from a card-list record. Each call parses both cached bank lists through
     * BankListEntity.getAllList, so building many cards repeats that work.
     */
    public BankCardinfo(String drawable, BankCardListEntity bankCardListEntity) {
        this.drawable = drawable;

        List<BankListBean> banklist = BankListEntity.getAllList();

        // A fresh BankListBean is the fallback when no bank in the merged list has the card's
        // orgNo, so bankName then takes whatever that empty bean returns. When several beans
        // match, the first one wins.
        BankListBean bean = new BankListBean();
        for (BankListBean bankListBean : banklist) {
            // bankListBean.getOrgNo() is the receiver, so every bean in the lists must carry a
            // non-null orgNo or this throws.
            if (bankListBean.getOrgNo().equals(bankCardListEntity.getOrgNo())) {
                bean = bankListBean;
                break;
            }
        }
        this.bankName = bean.getBankName();

        // The card's type code fills both bankCardType and cardType.
        this.bankCardType = bankCardListEntity.getCardType();
        this.bankNumber = bankCardListEntity.getCardNo();
        // getUseType() must be non-null here. For example, "02" gives isDefaultCard true and
        // isDefaultEnchashCard false, "01" gives the reverse, and any other code leaves both
        // false. The raw code is also kept in useType.
        this.isDefaultCard = bankCardListEntity.getUseType().equals("02");
        this.isDefaultEnchashCard = bankCardListEntity.getUseType().equals("01");
        this.cardSeq = bankCardListEntity.getCardSeq();
        this.isShortcut = bankCardListEntity.getIsShortcut();
        this.orgNo = bankCardListEntity.getOrgNo();
        this.cardHolder = bankCardListEntity.getCardHolder();
        this.useType = bankCardListEntity.getUseType();
        this.isSelfCard = bankCardListEntity.getIsSelfCard();
        this.cardType = bankCardListEntity.getCardType();
        this.type = bankCardListEntity.getType();
    }

    public BankCardinfo(String drawable, String bankName, String bankCardType, String bankNumber, boolean isDefaultCard,
            boolean isDefaultEnchashCard, String cardSeq, String isShortcut, String cardHolder, String useType) {
        super();
        this.drawable = drawable;
        this.bankName = bankName;
        this.bankCardType = bankCardType;
        this.bankNumber = bankNumber;
        this.isDefaultCard = isDefaultCard;
        this.isDefaultEnchashCard = isDefaultEnchashCard;
        this.cardSeq = cardSeq;
        this.isShortcut = isShortcut;
        this.cardHolder = cardHolder;
        this.useType = useType;
    }

    public BankCardinfo(String drawable, String bankName, String bankCardType, String bankNumber, boolean isDefaultCard,
            boolean isDefaultEnchashCard, String cardSeq, String isShortcut) {
        super();
        this.drawable = drawable;
        this.bankName = bankName;
        this.bankCardType = bankCardType;
        this.bankNumber = bankNumber;
        this.isDefaultCard = isDefaultCard;
        this.isDefaultEnchashCard = isDefaultEnchashCard;
        this.cardSeq = cardSeq;
        this.isShortcut = isShortcut;
    }

    /**
     * The widest copying constructor: it sets everything but cardType, type and status.
     */
    public BankCardinfo(String drawable, String bankName, String bankCardType, String bankNumber, boolean isDefaultCard,
            boolean isDefaultEnchashCard, String cardSeq, String isShortcut, String orgNo, String cardHolder,
            String useType, String isSelfCard) {
        super();
        this.drawable = drawable;
        this.bankName = bankName;
        this.bankCardType = bankCardType;
        this.bankNumber = bankNumber;
        this.isDefaultCard = isDefaultCard;
        this.isDefaultEnchashCard = isDefaultEnchashCard;
        this.cardSeq = cardSeq;
        this.isShortcut = isShortcut;
        this.orgNo = orgNo;
        this.cardHolder = cardHolder;
        this.useType = useType;
        this.isSelfCard = isSelfCard;
    }

    /**
     * Only this constructor sets status; the flags stay false and all other codes stay null.
     */
    public BankCardinfo(String drawable, String bankName, String bankCardType, String bankNumber, String status) {
        this.drawable = drawable;
        this.bankName = bankName;
        this.bankCardType = bankCardType;
        this.bankNumber = bankNumber;
        this.status = status;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public boolean isDefaultCard() {
        return isDefaultCard;
    }

    public void setDefaultCard(boolean isDefaultCard) {
        this.isDefaultCard = isDefaultCard;
    }

    public boolean isDefaultEnchashCard() {
        return isDefaultEnchashCard;
    }

    public void setDefaultEnchashCard(boolean isDefaultEnchashCard) {
        this.isDefaultEnchashCard = isDefaultEnchashCard;
    }

    public String getIsShortcut() {
        return isShortcut;
    }

    public void setIsShortcut(String isShortcut) {
        this.isShortcut = isShortcut;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
