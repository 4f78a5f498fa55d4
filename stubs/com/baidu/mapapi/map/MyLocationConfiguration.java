// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationConfiguration): how the own position is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode mode;
    final boolean directionEnabled;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean directionEnabled, BitmapDescriptor icon) {
        this.mode = mode;
        this.directionEnabled = directionEnabled;
        this.icon = icon;
    }

    public enum LocationMode {
        NORMAL
    }
}
