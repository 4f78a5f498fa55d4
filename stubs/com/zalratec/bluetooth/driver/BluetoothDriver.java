// Stand-in for the reader SDK's Bluetooth reader driver com.zalratec.bluetooth.driver.BluetoothDriver (see com.pos.device.StandInDriver).
package com.zalratec.bluetooth.driver;

import com.pos.device.StandInDriver;

public class BluetoothDriver<T, V, D> extends StandInDriver {
    // picked by DeviceConfigurator (through reflection) for some reader firmwares
    private void setConnFromConfig(String config) {
    }
}
