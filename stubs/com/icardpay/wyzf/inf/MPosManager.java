// Stand-in for the mPOS vendor SDK's manager interface (com.icardpay.wyzf.inf.MPosManager), which the SDK calls into and
// com.e.h.bluetooth.BluetoothPosManager3 and BluetoothMPosManager implement. The two implementers answer different SDK
// versions: what both implement is abstract, the rest are defaults that throw UnsupportedOperationException.
package com.icardpay.wyzf.inf;

import android.content.Context;

import java.util.ArrayList;

public interface MPosManager {
    int checkCard(String amount, int checkCardMode, String checkCardTimeout, String randomNumber, int randomNumberLength);
    int updateWorkKey(String workKey);

    default boolean init(Context context, StatusListener listener) { throw new UnsupportedOperationException(); }
    default void release() { throw new UnsupportedOperationException(); }
    default void setDebug(boolean debug) { throw new UnsupportedOperationException(); }
    default boolean openBluetooth() { throw new UnsupportedOperationException(); }
    default boolean closeBluetooth() { throw new UnsupportedOperationException(); }
    default boolean isBluetoothEnabled() { throw new UnsupportedOperationException(); }
    default boolean startDiscovery() { throw new UnsupportedOperationException(); }
    default boolean isDiscovering() { throw new UnsupportedOperationException(); }
    default boolean cancelDiscovery() { throw new UnsupportedOperationException(); }
    default ArrayList getBondedDevices() { throw new UnsupportedOperationException(); }
    default boolean removeBond(String mac) { throw new UnsupportedOperationException(); }
    default boolean removeAllBonds() { throw new UnsupportedOperationException(); }
    default boolean connect(String mac) { throw new UnsupportedOperationException(); }
    default boolean isConnected() { throw new UnsupportedOperationException(); }
    default void disconnectDevice() { throw new UnsupportedOperationException(); }
    default int isChannelOpen() { throw new UnsupportedOperationException(); }
    default int enterPin(int pinMode, byte[] pinParams) { throw new UnsupportedOperationException(); }
    default String getDeviceId() { throw new UnsupportedOperationException(); }
    default int setPinMode(int mode) { throw new UnsupportedOperationException(); }
    default void clear() { throw new UnsupportedOperationException(); }
    default String getIcData() { throw new UnsupportedOperationException(); }
    default String getCardDataHex() { throw new UnsupportedOperationException(); }
    default String getExtraCardData() { throw new UnsupportedOperationException(); }
    default String getPsamId() { throw new UnsupportedOperationException(); }
    default String getPsamTerminalNo() { throw new UnsupportedOperationException(); }
    default String getMacValue() { throw new UnsupportedOperationException(); }
    default int readPsamInfo() { throw new UnsupportedOperationException(); }
    default int setTimeout(String timeoutMillis) { throw new UnsupportedOperationException(); }
    default int sendCommand(String command) { throw new UnsupportedOperationException(); }
    default int queryCode(int timeout) { throw new UnsupportedOperationException(); }
    default int queryCodeWithBuffer(int timeout, byte[] buffer) { throw new UnsupportedOperationException(); }
}
