/*
 * Bonus submission result: a bonus password and its validity time, both strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonussub;

/**
 * getBonusSub 应答报文体
 */
public class InPacketgetBonusSubBody {

    private String bonusPwd;
    private String validTime;

    public String getBonusPwd() {
        return bonusPwd;
    }

    public String getValidTime() {
        return validTime;
    }
}
