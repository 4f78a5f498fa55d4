/*
 * Read-only single-field body whose result string is set only by reflection.
 */
package com.gallatix.bank.entity.transcode.ejyhactivequickpay;

public class InPacketactiveQuickPayBody {

    private String result;

    public String getResult() {
        return result;
    }
}
