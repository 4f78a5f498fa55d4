/*
 * Reply body with two read-only tip strings, tips1 and tips2, null if never filled.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditcard;

public class InPacketauthCreditCardBody {

    private String tips1;
    private String tips2;

    public String getTips1() {
        return tips1;
    }

    public String getTips2() {
        return tips2;
    }
}
