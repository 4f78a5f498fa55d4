/*
 * Reply body for getOwnerInfo with shop details, user name, mobile, IDs, level, experience, medals
 * and a head image URL, all readable and none settable here. It is Serializable, so every field
 * must stay serializable; all current fields are String.
 */
package com.gallatix.bank.entity.transcode.ejyhgetownerinfo;

import java.io.Serializable;

/**
 * getOwnerInfo 应答报文体
 */
public class InPacketgetOwnerInfoBody implements Serializable {

    private String shopAddress;
    private String shopName;
    private String uName;
    private String mobile;
    private String shopType;
    private String loginId;
    private String shopId;
    private String uLevel;
    /**
     * Level, experience and medals are strings, so any numeric comparison needs parsing first; as
     * text, "10" sorts before "9".
     */
    private String expValue;
    private String medals;
    private String userHeadUrl;

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * The lowercase u after get mirrors the field name uName; getuLevel follows the same pattern.
     */
    public String getuName() {
        return uName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShopType() {
        return shopType;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getuLevel() {
        return uLevel;
    }

    public String getExpValue() {
        return expValue;
    }

    public String getMedals() {
        return medals;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }
}
