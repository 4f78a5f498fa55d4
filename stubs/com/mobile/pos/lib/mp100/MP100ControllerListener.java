// Stand-in for the MP100 reader SDK's listener (obfuscated com.mobile.pos.lib.d.d_2 in the app's calls; each method
// notes its obfuscated name).
package com.mobile.pos.lib.mp100;

import java.util.Map;

public interface MP100ControllerListener {
    /** a() */
    void onDeviceScanning();

    /** b() */
    void onDeviceScanStopped();

    /** a(b.a_2) */
    void onDeviceFound(MP100Device device);

    /** c() */
    void onDeviceConnected();

    /** d() */
    void onDeviceConnectedFailed();

    /** e() */
    void onDeviceDisconnected();

    /** f() */
    void onWaitingForDevice();

    /** g() */
    void onDetectedCard();

    /** h() */
    void onWaitingForCardSwipe();

    /** a(Map): key "06" is the device serial number */
    void onReturnDeviceInfo(Map<String, String> info);

    /** a(int) */
    void onError(int errorCode);

    /** b(Map): track1..3, track1Length..3, random, cardNumber, expired, cardSN, ICData, cradType, iccardFlag */
    void onReturnCardInfo(Map<String, String> cardInfo);

    /** a(String, String): PIN block and its random number */
    void onReturnPinBlock(String pinBlock, String random);

    /** i() */
    void onTimeout();

    /** j() */
    void onNeedInsertICCard();

    /** k() */
    void onPressCancelKey();
}
