/*
 * Plain serializable holder for five string values (payNo, payUrl, billNo, tips and help). Each is
 * read and written only through its own getter and setter, with no checks or conversion, so null
 * or empty values pass through unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhwkalipaypay;

import java.io.Serializable;

public class InPacketwkAlipayPayBody implements Serializable {

    /**
     * All fields start null until a setter runs.
     */
    private String payNo;
    private String payUrl;
    private String billNo;
    private String tips;
    private String help;

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }
}
