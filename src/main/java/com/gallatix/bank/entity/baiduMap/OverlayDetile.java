/*
 * Serializable marker record that keeps its coordinate as one string and splits it on demand.
 * getLon and getLat both call coordPart, which parses the requested half afresh on every call;
 * coord has a setter but no getter.
 */
package com.gallatix.bank.entity.baiduMap;

import java.io.Serializable;

/**
 * 地图上的商户标注；coord 为 "经度:纬度"
 */
public class OverlayDetile implements Serializable {

    private String title;
    private String address;
    private String number;
    private String coord;
    private String loginId;
    private String shopId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public double getLon() {
        return coordPart(0);
    }

    public double getLat() {
        return coordPart(1);
    }

    /**
     * Splits coord on ':' and parses the trimmed half at index, so "116.4:39.9" gives 116.4 for
     * index 0 and 39.9 for index 1. Several inputs return 0.0 instead: a null coord; a string
     * without exactly two parts, such as "116.4", "1:2:3" or "116.4:" (split drops the trailing
     * empty part); or an unparseable half, such as the empty first half of ":39.9". A result of
     * 0.0 therefore also means missing.
     */
    private double coordPart(int index) {
        String[] parts = coord == null ? new String[0] : coord.split(":");
        try {
            return parts.length == 2 ? Double.parseDouble(parts[index].trim()) : 0.0;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
