// Stand-in for the MP100 reader SDK's listener.
package com.mobile.pos.lib.mp100;

import java.util.Map;

public interface MP100ControllerListener {
    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDeviceFound(MP100Device device);

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onWaitingForDevice();

    void onDetectedCard();

    void onWaitingForCardSwipe();

    /** key "06" is the device serial number */
    void onReturnDeviceInfo(Map<String, String> info);

    void onError(int errorCode);

    /** track1..3, track1Length..3, random, cardNumber, expired, cardSN, ICData, cradType, iccardFlag */
    void onReturnCardInfo(Map<String, String> cardInfo);

    /** PIN block and its random number */
    void onReturnPinBlock(String pinBlock, String random);

    void onTimeout();

    void onNeedInsertICCard();

    void onPressCancelKey();
}
