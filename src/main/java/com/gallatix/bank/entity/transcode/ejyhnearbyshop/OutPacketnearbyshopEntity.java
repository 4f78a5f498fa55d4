/*
 * Request for nearbyShop: a location is given as province, city, zone and a coordinate string, set
 * through setters, and sent under the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketnearbyshopEntity extends Requestbody {

    // 回包按 ejyhnearbyshop.InPacketnearbyShopEntity 解析，故功能名为 nearbyShop（类名为小写 s）
    private final String functionName = "nearbyShop";
    private String province;
    private String city;
    private String zone;
    /**
     * A single String, so building the coordinate format is left to the caller; nothing here
     * splits or checks it.
     */
    private String coord;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
