package com.gallatix.bank.entity.transcode.ejyhgetbonussub;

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
