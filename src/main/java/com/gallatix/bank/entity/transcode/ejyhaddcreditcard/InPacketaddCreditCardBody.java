/*
 * Read-only body returning one cardSeq string, set only by reflection.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcreditcard;

public class InPacketaddCreditCardBody {

    private String cardSeq;

    public String getCardSeq() {
        return cardSeq;
    }
}
