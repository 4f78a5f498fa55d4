/*
 * Holds one transaction record as read-only strings: billDesc, billAmount, transTime,
 * billStatusDesc and billNo.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransrecord;

public class TransRecordBean {

    private String billDesc;
    /**
     * billAmount is text, so parse it before summing records; otherwise "5" + "10" joins to "510".
     */
    private String billAmount;
    private String transTime;
    private String billStatusDesc;
    private String billNo;

    public String getBillDesc() {
        return billDesc;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getBillStatusDesc() {
        return billStatusDesc;
    }

    public String getBillNo() {
        return billNo;
    }
}
