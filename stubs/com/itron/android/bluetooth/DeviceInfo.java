// Stand-in for the iTron Bluetooth reader SDK class com.itron.android.bluetooth.DeviceInfo: a reader found by a search.
package com.itron.android.bluetooth;

public class DeviceInfo {
    private final String name;
    private final String identifier;

    public DeviceInfo(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    /** the reader's Bluetooth address */
    public String getIdentifier() {
        return identifier;
    }
}
