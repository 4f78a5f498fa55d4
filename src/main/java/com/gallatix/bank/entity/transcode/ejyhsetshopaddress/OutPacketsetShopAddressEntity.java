/*
 * Request packet for "setShopAddress": loginId plus the shop address text, its province, city and
 * zone, and shopCoord. The field is spelled loginId, unlike the loginID used by most other request
 * packets in these packages, and renaming it changes the name a reflective reader sees.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshopaddress;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetShopAddressEntity extends Requestbody {

    private final String functionName = "setShopAddress";
    private String loginId;
    private String shopAddress;
    private String province;
    private String city;
    private String zone;
    private String shopCoord;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * A single string; no coordinate format is parsed here.
     */
    public void setShopCoord(String shopCoord) {
        this.shopCoord = shopCoord;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
