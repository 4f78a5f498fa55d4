/*
 * Pairs an int icon with a device record from the device list so the two travel together,
 * including through Java serialization.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;

import java.io.Serializable;

public class MyDeviceEntity implements Serializable {
    private int icon;
    /**
     * This field is public as well as exposed by accessors. Serializing this object needs
     * DeviceListEntity to be Serializable too.
     */
    public DeviceListEntity mDeviceList;

    public MyDeviceEntity() {

    }

    public MyDeviceEntity(int icon, DeviceListEntity mDeviceList) {
        this.icon = icon;
        this.mDeviceList = mDeviceList;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public DeviceListEntity getmDeviceList() {
        return mDeviceList;
    }

    public void setmDeviceList(DeviceListEntity mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

}
