/*
 * Pairs two strings, transDesc and transRecordList; here transRecordList is a single String, not
 * the List of TransRecordBean that InPacketwkTransRecordBody holds under the same name.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransrecord;

public class TransTypeBean {
    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    public String getTransRecordList() {
        return transRecordList;
    }

    public void setTransRecordList(String transRecordList) {
        this.transRecordList = transRecordList;
    }

    private String transDesc;



    private String transRecordList;
}
