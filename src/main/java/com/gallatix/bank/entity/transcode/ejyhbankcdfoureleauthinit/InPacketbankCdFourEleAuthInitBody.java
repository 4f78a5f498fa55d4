/*
 * Read-only name, identity and status strings of the four-element init reply; each getter returns
 * null for a field never filled.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit;

public class InPacketbankCdFourEleAuthInitBody {

    private String name;
    private String identity;
    private String status;

    public String getName() {
        return name;
    }

    public String getIdentity() {
        return identity;
    }

    public String getStatus() {
        return status;
    }
}
