/*
 * getUserInfo response body exposing a single read-only special_type string.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserinfo;

/**
 * getUserInfo 应答报文体
 */
public class InPacketgetUserInfoBody {

    private String special_type;

    public String getSpecial_type() {
        return special_type;
    }
}
