package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

public class InPacketgetDeviceListBody {

    private String deviceList;

    public String getDeviceList() {
        return deviceList;
    }
}
