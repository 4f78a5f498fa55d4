/*
 * Pairs an int icon with one terminal entry from a user terminal fee response, so both can be
 * passed on together through Java serialization.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.InPacketgetUserTermFeeInfoBody;

import java.io.Serializable;

public class MyDeviceNewEntity implements Serializable {
    private int icon;
    /**
     * Package-private field. Serialization succeeds only if TermListBean is Serializable too.
     */
    InPacketgetUserTermFeeInfoBody.TermListBean mDeviceList;


    public MyDeviceNewEntity() {
    }

    public MyDeviceNewEntity(int icon, InPacketgetUserTermFeeInfoBody.TermListBean mDeviceList) {
        this.icon = icon;
        this.mDeviceList = mDeviceList;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public InPacketgetUserTermFeeInfoBody.TermListBean getmDeviceList() {
        return mDeviceList;
    }

    public void setmDeviceList(InPacketgetUserTermFeeInfoBody.TermListBean mDeviceList) {
        this.mDeviceList = mDeviceList;
    }
}
