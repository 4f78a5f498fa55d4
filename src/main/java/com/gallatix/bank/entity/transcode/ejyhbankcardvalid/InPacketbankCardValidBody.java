/*
 * Card lookup reply of six read-only strings: orgNo, bankName, cardNo, typeDesc, bindType and
 * cardType.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcardvalid;

public class InPacketbankCardValidBody {

    /**
     * Values are returned exactly as stored; no code here interprets the type or bind codes.
     */
    private String orgNo;
    private String bankName;
    private String cardNo;
    private String typeDesc;
    private String bindType;
    private String cardType;

    public String getOrgNo() {
        return orgNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getBindType() {
        return bindType;
    }

    public String getCardType() {
        return cardType;
    }
}
