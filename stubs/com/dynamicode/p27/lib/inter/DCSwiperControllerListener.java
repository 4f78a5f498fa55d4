// Stand-in for the Dynamicode P27 reader SDK interface com.dynamicode.p27.lib.inter.DCSwiperControllerListener.
package com.dynamicode.p27.lib.inter;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {
    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDeviceListRefresh(List<DcBleDevice> deviceList);

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onWaitingForDevice();

    void onReturnDeviceInfo(Map<String, String> deviceInfo);

    void onWaitingForCardSwipe();

    void onTimeout();

    void onError(int errorCode);

    void onReturnCardInfo(Map<String, String> cardInfo);

    void onNeedInsertICCard();

    void onReturnPinBlock(String pinBlock, String random);

    void onPressCancleKey();
}
