/*
 * Holds one read-only diviceModel string, exposed through a single getter.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class blackList {

    private String diviceModel;

    public String getDiviceModel() {
        return diviceModel;
    }
}
