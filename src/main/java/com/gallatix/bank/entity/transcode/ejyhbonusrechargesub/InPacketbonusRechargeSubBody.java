/*
 * Recharge submit reply holding one read-only billNo string.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargesub;

public class InPacketbonusRechargeSubBody {

    private String billNo;

    public String getBillNo() {
        return billNo;
    }
}
