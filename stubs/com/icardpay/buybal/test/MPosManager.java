// Stand-in for the mPOS vendor SDK's manager interface (com.icardpay.buybal.test.MPosManager), which the SDK calls into
// and com.e.h.bluetooth.BluetoothPosManager implements. Its logger and status callback are the shared stand-ins in
// com.icardpay.wyzf.inf.
package com.icardpay.buybal.test;

import android.content.Context;

import com.icardpay.wyzf.inf.StatusListener;

import java.util.ArrayList;

public interface MPosManager {
    boolean init(Context context, StatusListener listener);
    void setDebug(boolean debug);
    boolean enableBluetooth();
    boolean disableBluetooth();
    boolean isBluetoothEnabled();
    boolean startDiscovery();
    boolean isDiscovering();
    boolean cancelDiscovery();
    ArrayList getPairedDevices();
    boolean removeBond(String address);
    boolean removeAllBonds();
    boolean connect(String macAddress);
    boolean isConnected();
    void unregisterReceiver();
    void closeTransport();
    int writeTransportKey(String transportKey);
    int updateMasterKey(String mainKey, String checkValue);
    int updateWorkKey(String pinKey, String macKey, String trackKey);
    int checkCard(String amount, String random, byte cardMode);
    int readCardNumber();
    int calculateMac(String macData);
    int readPsamId();
    String[] getTracks();
    String getIcData();
    String getAccountNumber();
    String getCardSeqNum();
}
