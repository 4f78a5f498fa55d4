// Stand-in for the Bluetooth bridge SDK's device handle com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice.
package com.renritec.bluetooth.ibridge;

public class BluetoothIBridgeDevice {
    public static final int DEVICE_TYPE_CLASSIC = 0;
    public static final int DEVICE_TYPE_BLE = 1;

    private final String address;
    private final String name;
    private final int type;
    boolean connected;

    BluetoothIBridgeDevice(String address, String name, int type) {
        this.address = address;
        this.name = name;
        this.type = type;
    }

    public static BluetoothIBridgeDevice createDevice(String address, int type) {
        return new BluetoothIBridgeDevice(address, BridgeManager.READER_NAME, type);
    }

    public String getDeviceName() {
        return name;
    }

    public String getDeviceAddress() {
        return address;
    }

    public int getDeviceType() {
        return type;
    }

    public boolean isConnected() {
        return connected;
    }
}
