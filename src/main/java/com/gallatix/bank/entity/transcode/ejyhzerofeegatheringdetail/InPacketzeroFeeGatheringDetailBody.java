/*
 * Holds the zero-fee gathering detail reply. It carries frozenStatusDesc, billAmount, card and
 * bank fields, typeName, createTime and predictTime, and a reason. It also holds a progressBar
 * list of ZeroFeeGatheringDetailBody steps. Every value is read-only here.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail;

import java.util.List;

public class InPacketzeroFeeGatheringDetailBody {

    private String frozenStatusDesc;
    private String billAmount;
    private String orgNo;
    private String bankName;
    private String typeName;
    private String cardNo;
    private String createTime;
    private String predictTime;
    /**
     * progressBar holds ZeroFeeGatheringDetailBody items, not the ProgressBar class; each item
     * gives a progress and a statusDesc.
     */
    private List<ZeroFeeGatheringDetailBody> progressBar;
    private String reason;

    public String getFrozenStatusDesc() {
        return frozenStatusDesc;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPredictTime() {
        return predictTime;
    }

    /**
     * Returns the stored list reference, not a copy, and returns null when the field was never
     * set.
     */
    public List<ZeroFeeGatheringDetailBody> getProgressBar() {
        return progressBar;
    }

    public String getReason() {
        return reason;
    }
}
