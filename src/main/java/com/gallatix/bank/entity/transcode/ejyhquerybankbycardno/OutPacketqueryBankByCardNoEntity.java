/*
 * Request for queryBankByCardNo that carries only the card number, held as a string so leading
 * zeros and length stay as the caller gave them.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankbycardno;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryBankByCardNoEntity extends Requestbody {

    private final String functionName = "queryBankByCardNo";
    private String cardNo;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
