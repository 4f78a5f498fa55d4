// Stand-in for the MP100 reader SDK's device class: a reader found by a scan.
package com.mobile.pos.lib.mp100;

public class MP100Device {
    private final String name;
    private final String address;

    public MP100Device(String name, String address) {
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
