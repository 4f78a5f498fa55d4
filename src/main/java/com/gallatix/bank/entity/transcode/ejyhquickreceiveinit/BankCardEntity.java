/*
 * A bank card held as org number, card number, card sequence and holder name, all read-only
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

public class BankCardEntity {

    private String orgNo;
    private String cardNo;
    private String cardSeq;
    private String cardHolder;

    public String getOrgNo() {
        return orgNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public String getCardHolder() {
        return cardHolder;
    }
}
