/*
 * One record inside the quickTransQuery response list: bill description, amount, payer and payee
 * bank name and card, time, and a status with its description.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransquery;

public class ReceiveTransHty {

    private String billDesc;
    /**
     * Amount is held as text exactly as received; code that compares or sums amounts must parse it
     * itself.
     */
    private String transAmount;
    private String payerBankName;
    private String payerBankCard;
    private String payeeBankName;
    private String payeeBankCard;
    private String transTime;
    private String statusDesc;
    /**
     * status and statusDesc are separate strings, and nothing here keeps the two consistent.
     */
    private String status;

    public String getBillDesc() {
        return billDesc;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerBankCard() {
        return payerBankCard;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public String getPayeeBankCard() {
        return payeeBankCard;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatus() {
        return status;
    }
}
