package com.mobile.pos.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 蓝牙 BLE 服务接口（BLE.BleConstants 服务绑定后返回）。结果以广播形式发出，见 BLE.BleConstants。
 */
public interface BleServiceInterface {

    /** @return BluetoothProfile.STATE_* of the device */
    int getConnectionState(String address) throws RemoteException;

    void connectDevice(String address, long timeoutMillis) throws RemoteException;

    void disconnectDevice(String address) throws RemoteException;

    /** @param filters device names or addresses to report, null for all */
    void startScan(String[] filters, int timeoutMillis) throws RemoteException;

    void stopScan() throws RemoteException;

    void discoverServices(String address) throws RemoteException;

    void enableNotification(String address, String serviceUuid, String characteristicUuid, boolean enable)
            throws RemoteException;

    void writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] value)
            throws RemoteException;

    /** Binder of the in-process service. */
    abstract class Stub extends Binder implements BleServiceInterface {

        public static BleServiceInterface asInterface(IBinder binder) {
            return binder instanceof BleServiceInterface ? (BleServiceInterface) binder : null;
        }
    }
}
