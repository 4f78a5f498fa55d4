// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    /**
     * Only code in this package can set this, so elsewhere getRadius gives 0; Baidu's BDLocation
     * has a public setRadius.
     */
    float radius;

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

    public float getRadius() {
        return radius;
    }
}
