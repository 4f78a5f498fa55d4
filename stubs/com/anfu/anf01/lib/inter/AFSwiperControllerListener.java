// Stand-in for the Anfu reader SDK interface com.anfu.anf01.lib.inter.AFSwiperControllerListener.
package com.anfu.anf01.lib.inter;

import com.anfu.anf01.lib.bluetooth4.AfBleDevice;

import java.util.List;
import java.util.Map;

public interface AFSwiperControllerListener {
    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDeviceListRefresh(List<AfBleDevice> deviceList);

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onWaitingForDevice();

    void onReturnDeviceInfo(Map<String, String> deviceInfo);

    void onWaitingForCardSwipe();

    void onReturnCardInfo(Map<String, String> cardInfo);

    void onReturnPinBlock(Map<String, String> pinBlock);

    void onReturnMoney(String money);

    void onTimeout();

    void onError(int errorCode);

    void onNeedInsertICCard();

    void onDetectedCard(AFCardType cardType);

    void onCancleSwiper();

    void onPressCancleKey();
}
