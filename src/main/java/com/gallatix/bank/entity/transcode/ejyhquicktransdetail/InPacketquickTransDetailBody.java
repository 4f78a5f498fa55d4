/*
 * Response body for one quick transaction's detail: its status, amount, payer and payee banks, a
 * description, a predicted amount and time, and a progress list.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransdetail;

import java.util.List;

public class InPacketquickTransDetailBody {

    private String statusDesc;
    private String transAmount;
    /**
     * The payer side has both an org number and a name, while the payee side has a name and a
     * card.
     */
    private String payerBankOrgNo;
    private String payerBankName;
    private String billDesc;
    /**
     * The predicted amount and time are kept as strings next to the actual values, and nothing
     * here compares them.
     */
    private String predictAmount;
    private String payeeBankName;
    private String payeeBankCard;
    private String transTime;
    private String predictTime;
    /**
     * The progress list is null until filled and is returned as the same list object.
     */
    private List<ProgressBarEntity> progressBar;

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getPayerBankOrgNo() {
        return payerBankOrgNo;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public String getPredictAmount() {
        return predictAmount;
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

    public String getPredictTime() {
        return predictTime;
    }

    public List<ProgressBarEntity> getProgressBar() {
        return progressBar;
    }
}
