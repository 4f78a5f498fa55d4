// Stand-in for the Anfu reader SDK class com.anfu.anf01.lib.bluetooth4.AfBleDevice: a reader found by a scan.
package com.anfu.anf01.lib.bluetooth4;

public class AfBleDevice {
    private final String name;
    private final String address;

    public AfBleDevice(String name, String address) {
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
