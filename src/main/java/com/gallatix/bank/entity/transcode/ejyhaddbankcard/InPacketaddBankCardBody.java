/*
 * Read-only body with one isSuper string flag, set only by reflection.
 */
package com.gallatix.bank.entity.transcode.ejyhaddbankcard;

public class InPacketaddBankCardBody {

    private String isSuper;

    public String getIsSuper() {
        return isSuper;
    }
}
