/*
 * Holds one bank card from the withdraw-init reply as read-only strings, including defaultFlg,
 * cardSeq and orgNo. It is Serializable so it can be serialized together with its containing body.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import java.io.Serializable;

public class BankCardListEntity implements Serializable {

    /**
     * defaultFlg is a text flag; this class does not check or limit its values.
     */
    private String defaultFlg;
    private String bankName;
    private String cardNo;
    private String cardSeq;
    private String orgNo;
    private String cardType;

    public String getDefaultFlg() {
        return defaultFlg;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getCardType() {
        return cardType;
    }
}
