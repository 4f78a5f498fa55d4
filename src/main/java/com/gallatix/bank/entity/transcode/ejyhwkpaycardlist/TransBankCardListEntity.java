/*
 * Holds one card from a pay-card list as read-only strings: bankName, cardNo, cardTypeDesc,
 * cardSeq and orgNo. The values stay null unless they are set by other means.
 */
package com.gallatix.bank.entity.transcode.ejyhwkpaycardlist;

public class TransBankCardListEntity {

    private String bankName;
    private String cardNo;
    private String cardTypeDesc;
    private String cardSeq;
    private String orgNo;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardTypeDesc() {
        return cardTypeDesc;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public String getOrgNo() {
        return orgNo;
    }
}
