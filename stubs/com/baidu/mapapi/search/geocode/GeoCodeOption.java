// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCodeOption): the address to look up, in a city.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city, address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
