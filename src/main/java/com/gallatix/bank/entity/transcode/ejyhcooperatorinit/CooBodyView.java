/*
 * One label and value pair, listed under a cooperator statistics entry.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

public class CooBodyView {

    private String lable;
    private String value;

    public String getLable() {
        return lable;
    }

    public String getValue() {
        return value;
    }
}
