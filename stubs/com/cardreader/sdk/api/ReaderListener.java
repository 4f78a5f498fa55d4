// Stand-in for the card-reader SDK interface com.cardreader.sdk.api.ReaderListener: events of a CardReader2 reader
// (the in-tree com.e.h.bluetooth.BluetoothCardReader2 reports through it).
package com.cardreader.sdk.api;

import android.bluetooth.BluetoothDevice;

public interface ReaderListener {
    void onDeviceFound(BluetoothDevice device);

    void onMessage(String message);

    void onPowerChanged(boolean powerOn);

    void onStatusChanged(int status);

    void onTimer(long time);

    void onError(String message);

    void onTimeout(long time);

    void onInfo(String info);
}
