// Stand-in for the card-reader SDK interface com.cardreader.sdk.api.CardReader2; the in-tree
// com.e.h.bluetooth.BluetoothCardReader2 implements it.
package com.cardreader.sdk.api;

import android.content.Context;

public interface CardReader2 {
    void init(Context context, ReaderListener listener);

    boolean isDriverOpen();

    void openDriver();

    void closeDriver();

    void startSearch();

    void stopSearch();

    boolean connectDevice(String mac);

    void disconnectDevice();

    boolean isDeviceConnected();

    int readTerminalInfo();

    String getTerminalId();

    String getSerialNumber();

    String getPsamId();

    int startTransaction(String terminalId, int mode, int timeout);

    int readCardNumber(int timeout);

    void cancelOperation();

    void release();

    String getCardNumber();

    String getTrackData();

    String getEncryptedCardData();

    String getIcData();

    String getCardExpireDate();

    String getField53();
}
