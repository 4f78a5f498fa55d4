/*
 * Holds one fee-rate row as five strings (feeType, feeDesc, maxTransAmount, minTransAmount and
 * feeValue), each set and read without conversion.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit;

public class TransRateListBean{

    private String feeType;
    private String feeDesc;
    /**
     * The amount bounds are text, so nothing here compares them or ensures minTransAmount does not
     * exceed maxTransAmount; a caller must parse both before testing an amount against the range.
     */
    private String maxTransAmount;
    private String minTransAmount;
    private String feeValue;
    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getMaxTransAmount() {
        return maxTransAmount;
    }

    public void setMaxTransAmount(String maxTransAmount) {
        this.maxTransAmount = maxTransAmount;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getMinTransAmount() {
        return minTransAmount;
    }

    public void setMinTransAmount(String minTransAmount) {
        this.minTransAmount = minTransAmount;
    }
}
