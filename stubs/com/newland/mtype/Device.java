// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.Device: a connected reader.
package com.newland.mtype;

public interface Device {
    boolean isAlive();

    /** the module for the type (CardReader, Swiper, PinInput, EmvModule ...) */
    Object getStandardModule(ModuleType type);

    DeviceInfo getDeviceInfo();

    BatteryInfoResult getBatteryInfo();
}
