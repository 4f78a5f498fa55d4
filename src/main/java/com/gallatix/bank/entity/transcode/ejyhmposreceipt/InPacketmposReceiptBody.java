/*
 * Reply body for the mpos receipt call, carrying a single result string.
 */
package com.gallatix.bank.entity.transcode.ejyhmposreceipt;

public class InPacketmposReceiptBody {

    private String result;

    public String getResult() {
        return result;
    }
}
