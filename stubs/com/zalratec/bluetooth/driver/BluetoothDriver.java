// Stand-in for the reader SDK's Bluetooth reader driver com.zalratec.bluetooth.driver.BluetoothDriver (see com.pos.device.StandInDriver).
// The reader it links to is in range under READER_NAME at READER_ADDRESS (the vendor's 74:F8:DB:7 range, which
// DeviceConfigurator knows), unless card.reader=none.
package com.zalratec.bluetooth.driver;

import com.pos.device.StandInDriver;

public class BluetoothDriver<T, V, D> extends StandInDriver {
    public static final String READER_NAME = "Z-QPOS-0001", READER_ADDRESS = "74:F8:DB:70:00:05";

    // picked by DeviceConfigurator (through reflection) for some reader firmwares
    private void setConnFromConfig(String config) {
    }
}
