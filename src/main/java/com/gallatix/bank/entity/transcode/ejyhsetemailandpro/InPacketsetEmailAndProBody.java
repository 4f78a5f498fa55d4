/*
 * Response body with a single result string, null when absent.
 */
package com.gallatix.bank.entity.transcode.ejyhsetemailandpro;

public class InPacketsetEmailAndProBody {

    private String result;

    public String getResult() {
        return result;
    }
}
