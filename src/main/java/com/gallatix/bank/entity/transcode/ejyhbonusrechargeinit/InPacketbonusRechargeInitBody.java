/*
 * Reply body exposing one read-only tips string, null when never set.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit;

public class InPacketbonusRechargeInitBody {

    private String tips;

    public String getTips() {
        return tips;
    }
}
