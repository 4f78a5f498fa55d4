/*
 * Pairs a transCode with its transDesc text; both are read-only and stay null unless set by other
 * means.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit;

public class TransTypeListBean {

    private String transCode;
    private String transDesc;

    public String getTransCode() {
        return transCode;
    }

    public String getTransDesc() {
        return transDesc;
    }
}
