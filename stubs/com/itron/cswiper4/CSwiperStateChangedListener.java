// Stand-in for the iTron audio reader SDK interface com.itron.cswiper4.CSwiperStateChangedListener.
package com.itron.cswiper4;

public interface CSwiperStateChangedListener {
    void onWaitingForDevice();

    void onNoDeviceDetected();

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onWaitingForCardSwipe();

    void onCardSwipeDetected();

    void onDecodingStart();

    void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
                           int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
                           String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data);

    void onDecodeError(DecodeResult decodeResult);

    void onError(int errorState, String message);

    void onTimeout();

    void onInterrupted();

    void onICResponse(int lastState, byte[] resultScript, byte[] data);

    void EmvOperationWaitiing();
}
