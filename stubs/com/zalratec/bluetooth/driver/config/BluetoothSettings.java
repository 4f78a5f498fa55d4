// Stand-in for the reader SDK's Bluetooth driver settings com.zalratec.bluetooth.driver.config.BluetoothSettings:
// remembers the reader model picked by DeviceConfigurator.
package com.zalratec.bluetooth.driver.config;

public class BluetoothSettings {
    public static String model;

    public static void select(String model) {
        BluetoothSettings.model = model;
    }
}
