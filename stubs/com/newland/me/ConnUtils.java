// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.me.ConnUtils.
package com.newland.me;

public class ConnUtils {
    private static final DeviceManager manager = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return manager;
    }
}
