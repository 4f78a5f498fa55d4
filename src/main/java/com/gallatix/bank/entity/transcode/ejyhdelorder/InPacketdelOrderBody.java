/*
 * Response body for order deletion, carrying a single result string.
 */
package com.gallatix.bank.entity.transcode.ejyhdelorder;

public class InPacketdelOrderBody {

    private String result;

    public String getResult() {
        return result;
    }
}
