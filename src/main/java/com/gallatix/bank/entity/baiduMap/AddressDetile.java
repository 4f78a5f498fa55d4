/*
 * Mutable Serializable holder for one located address: province, city and district names, an
 * address line, latitude and longitude as doubles, and the name of the SDK that produced the fix.
 * Each field has a plain getter and setter. Because it is Serializable, it can travel inside
 * MapEntity along with the marker list.
 */
package com.gallatix.bank.entity.baiduMap;

import com.gallatix.bank.constant.Contant;

import java.io.Serializable;

/**
 * 定位地址信息
 */
public class AddressDetile implements Serializable {

    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * Latitude and longitude default to 0.0 until set, so a 0.0 pair can also mean that no
     * position was stored.
     */
    private double latitude;
    private double longitude;
    // 定位来源
    private String SDKName = Contant.MAP_SDK_NAME;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSDKName() {
        return SDKName;
    }

    public void setSDKName(String SDKName) {
        this.SDKName = SDKName;
    }
}
