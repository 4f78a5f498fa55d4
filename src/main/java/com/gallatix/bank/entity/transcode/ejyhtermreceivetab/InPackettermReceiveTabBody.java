/*
 * Response body with one billNo string, null when absent.
 */
package com.gallatix.bank.entity.transcode.ejyhtermreceivetab;

public class InPackettermReceiveTabBody {

    private String billNo;

    public String getBillNo() {
        return billNo;
    }
}
