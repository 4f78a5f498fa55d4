// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): request settings.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms: one fix only, as in the SDK. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
