/*
 * Write-only holder of transfer details: payer, payee and payeeName, amount and payAmount,
 * transType and notifier. It has setters only, so its values can be read back only through
 * reflection.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccount;

public class Content {

    private String payer;
    private String payee;
    private String payeeName;
    /**
     * amount and payAmount are separate strings; nothing here derives one from the other.
     */
    private String amount;
    private String payAmount;
    private String transType;
    private String notifier;

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }
}
