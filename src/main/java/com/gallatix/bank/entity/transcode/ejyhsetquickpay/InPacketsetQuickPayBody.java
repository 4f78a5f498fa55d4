/*
 * Response body carrying one result string, null when the field is absent.
 */
package com.gallatix.bank.entity.transcode.ejyhsetquickpay;

public class InPacketsetQuickPayBody {

    private String result;

    public String getResult() {
        return result;
    }
}
