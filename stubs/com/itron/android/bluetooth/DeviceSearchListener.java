// Stand-in for the iTron Bluetooth reader SDK interface com.itron.android.bluetooth.DeviceSearchListener.
package com.itron.android.bluetooth;

public interface DeviceSearchListener {
    void discoverOneDevice(DeviceInfo device);

    void discoverComplete();

    void disConnected();
}
