/*
 * Reply body for getDeviceList; the getter returns the stored device list, which is null when
 * absent.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

import java.util.List;

/**
 * getDeviceList 应答报文体
 */
public class InPacketgetDeviceListBody {

    private List<DeviceListEntity> deviceList;

    public List<DeviceListEntity> getDeviceList() {
        return deviceList;
    }
}
