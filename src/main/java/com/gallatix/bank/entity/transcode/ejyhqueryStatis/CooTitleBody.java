/*
 * One label and value pair from the title part of the cooperator detail reply.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryStatis;

public class CooTitleBody {

    private String lable;
    private String value;

    public String getLable() {
        return lable;
    }

    public String getValue() {
        return value;
    }
}
