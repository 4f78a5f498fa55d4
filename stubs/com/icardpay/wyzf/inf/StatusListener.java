// Stand-in for the mPOS vendor SDK's status callback (com.icardpay.wyzf.inf.StatusListener; the same interface the SDKs
// ship as com.icardpay.buybal.test.StatusListener and com.hkrt.ipaynow.StatusListener): the app passes one to init().
package com.icardpay.wyzf.inf;

import android.bluetooth.BluetoothDevice;

public interface StatusListener {
    /** 状态码，如 100 蓝牙断开、101 连接成功 */
    void onStatus(int status);

    /** 搜索到的蓝牙设备 */
    void RemoteBTDevice(BluetoothDevice device);
}
