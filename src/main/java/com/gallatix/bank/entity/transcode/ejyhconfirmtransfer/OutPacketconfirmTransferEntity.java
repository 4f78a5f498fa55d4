/*
 * Request body for the transfer confirmation call. It extends Requestbody, fixes the function name
 * to "confirmTransfer" and collects amount, description, pay amount, payee and payer through
 * setters.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirmtransfer;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketconfirmTransferEntity extends Requestbody {

    /**
     * Final and set inline, so every instance reports the same name through getFunctionName and no
     * setter can change it.
     */
    private final String functionName = "confirmTransfer";
    /**
     * Amounts are kept as text with no format or range check, so null or non-numeric values are
     * stored unchanged.
     */
    private String amount;
    private String desc;
    private String payAmount;
    private String payee;
    private String payer;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
