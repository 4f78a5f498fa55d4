/*
 * One shop entry inside the nearbyShop reply: name, address, mobile, coordinate, login id and shop
 * id. All of them are read-only strings with no setters, so instances are filled only from outside
 * the class.
 */
package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

public class StoreIntroduction {

    private String shopName;
    private String shopAddress;
    private String mobile;
    private String shopCoord;
    private String loginId;
    private String shopId;

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShopCoord() {
        return shopCoord;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getShopId() {
        return shopId;
    }
}
