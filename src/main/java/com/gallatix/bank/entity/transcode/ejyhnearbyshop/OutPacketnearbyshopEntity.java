package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketnearbyshopEntity extends Requestbody {

    private final String functionName = "nearbyshop";
    private String province;
    private String city;
    private String zone;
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
