package com.gallatix.bank.entity.transcode.ejyhgetuserinfo;

public class InPacketgetUserInfoBody {

    private String special_type;

    public String getSpecial_type() {
        return special_type;
    }
}
