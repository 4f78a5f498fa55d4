/*
 * Reply body with a single read-only result string, null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth;

public class InPacketbankCdFourEleAuthBody {

    private String result;

    public String getResult() {
        return result;
    }
}
