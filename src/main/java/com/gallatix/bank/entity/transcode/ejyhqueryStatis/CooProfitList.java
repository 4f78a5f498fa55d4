/*
 * One row of the cooperator detail reply: a title followed by two label and value pairs, held in
 * lable/value and lable2/value2.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryStatis;

public class CooProfitList {

    private String title;
    private String lable;
    private String value;
    private String lable2;
    private String value2;

    public String getTitle() {
        return title;
    }

    public String getLable() {
        return lable;
    }

    public String getValue() {
        return value;
    }

    public String getLable2() {
        return lable2;
    }

    public String getValue2() {
        return value2;
    }
}
