/*
 * Application limits attached to a loan product: bank card count, card type, level, registration
 * date and its type, plus a list of MedalList entries. It is reached through
 * LoanContent.getApplyLimit, and every field has both a getter and a setter.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

import java.util.List;

public class ApplyLimit {

    private String bankCardCount;
    private String cardType;
    private String level;
    private String regDate;
    private String regDateType;
    private List<MedalList> medalList;

    public String getBankCardCount() {
        return bankCardCount;
    }

    public void setBankCardCount(String bankCardCount) {
        this.bankCardCount = bankCardCount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegDateType() {
        return regDateType;
    }

    public void setRegDateType(String regDateType) {
        this.regDateType = regDateType;
    }

    public List<MedalList> getMedalList() {
        return medalList;
    }

    /**
     * Stores the given list reference without copying, so the caller and this object share the
     * same list.
     */
    public void setMedalList(List<MedalList> medalList) {
        this.medalList = medalList;
    }
}
