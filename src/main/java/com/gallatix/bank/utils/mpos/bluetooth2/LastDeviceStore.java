/*
 * Saves and reads back the last connected Bluetooth device name under one fixed key through
 * PreferenceManager. The read casts the stored value to String.
 */
package com.gallatix.bank.utils.mpos.bluetooth2;

import com.gallatix.bank.utils.common.PreferenceManager;

/**
 * 蓝牙设备存储操作。
 */
public class LastDeviceStore {
    
    // 上次连接的设备名称。
    private static final String LAST_DEVICE_NAME = "bluepos last device name";

    /**
     * 保存上次连接的设备名称。
     * @param name 设备名称
     */
    public static void saveLastDeviceName(String name) {
        PreferenceManager.save(new Object[]{LAST_DEVICE_NAME, name});
    }

    /**
     * 获取上次连接的设备名称。
     */
    public static String getLastDeviceName() {
        return (String) PreferenceManager.get(new Object[]{LAST_DEVICE_NAME, ""});
    }

}
