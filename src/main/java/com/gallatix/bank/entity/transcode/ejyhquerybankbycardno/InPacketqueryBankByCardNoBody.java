/*
 * Reply body for queryBankByCardNo, giving bankName and orgNo for the card number sent.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankbycardno;

public class InPacketqueryBankByCardNoBody {

    private String bankName;
    private String orgNo;

    public String getBankName() {
        return bankName;
    }

    public String getOrgNo() {
        return orgNo;
    }
}
