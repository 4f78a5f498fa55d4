/*
 * Read-only amount, charge and date strings for a confirm-init reply, each null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirminit;

/**
 * Amount block of the confirmInit reply (LoanProductConfirm).
 */
public class TFoot {

    /**
     * Applied, audited, audited-real and real amounts plus charge are separate strings; nothing
     * here derives one from another, so any difference must be computed by the caller after
     * parsing.
     */
    private String applyAmount;
    private String auditAmount;
    private String auditRealAmount;
    private String charge;
    private String predictDate;
    private String realAmount;

    public String getApplyAmount() {
        return applyAmount;
    }

    public String getAuditAmount() {
        return auditAmount;
    }

    public String getAuditRealAmount() {
        return auditRealAmount;
    }

    public String getCharge() {
        return charge;
    }

    public String getPredictDate() {
        return predictDate;
    }

    public String getRealAmount() {
        return realAmount;
    }
}
