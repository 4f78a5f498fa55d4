/*
 * One device entry in a getDeviceList reply, with every value held as a string. It is
 * Serializable, so any field added must also be serializable; all current fields are String.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

import java.io.Serializable;

public class DeviceListEntity implements Serializable {

    private String psamCode;
    private String deviceModel;
    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    private String defaultFlag;
    private String deviceType;
    private String deviceName;
    private String showIndex;

    public String getPsamCode() {
        return psamCode;
    }

    public void setPsamCode(String psamCode) {
        this.psamCode = psamCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Has a getter but no setter, so it stays null unless the field is assigned by something other
     * than this class's methods.
     */
    public String getShowIndex() {
        return showIndex;
    }
}
