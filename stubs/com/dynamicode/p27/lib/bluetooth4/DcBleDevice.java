// Stand-in for the Dynamicode P27 reader SDK class com.dynamicode.p27.lib.bluetooth4.DcBleDevice: a reader found by a scan.
package com.dynamicode.p27.lib.bluetooth4;

public class DcBleDevice {
    private final String name;
    private final String address;

    public DcBleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
