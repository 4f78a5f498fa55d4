/*
 * Binds to a BLE service through BleServiceInterface and registers broadcast receivers whose
 * callbacks are turned into BleResult events for a single BleEventListener. Events arrive in a
 * fixed order: onServiceConnected stores the service proxy and reports BleServiceOk; startScan
 * leads to one AddOk per new address; connect leads to a connected state, then discoverServices,
 * then InitOk once SERVICE_UUID is found, after which notifications are enabled. write() sends a
 * command in 20-byte packets, paced by write confirmations, then blocks on dataLock until
 * handleData() has assembled a reply frame from notifications, an error broadcast arrives, or the
 * timeout thread fires. The static initialized flag and the discoveredDevices map are shared by
 * every instance, and disconnect() unbinds and unregisters everything.
 */
package com.mobile.pos.lib.BLE;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.mobile.pos.lib.BleServiceInterface;
import com.mobile.pos.lib.bluetooth.DeviceInfo2;
import com.mobile.pos.lib.crypto.PosCharUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BleDeviceManager {
    private static final String TAG = "BleDeviceManager";
    /**
     * Static, so it is shared by all managers; it is set when SERVICE_UUID is found, and cleared
     * by a disconnect broadcast for the current device or by disconnect().
     */
    public static boolean initialized;
    public Context context;
    public BleServiceInterface service;
    public BleServiceConnection serviceConnection;
    /* -------------BleActionReceiver--------------- */
    public DeviceDiscoveryReceiver deviceDiscoveryReceiver;
    public StopScanReceiver stopScanReceiver;
    public ServicesDiscoveredReceiver servicesDiscoveredReceiver;
    public CharacteristicChangedReceiver changedReceiver;
    public CharacteristicReadReceiver readReceiver;
    public CharacteristicWriteReceiver writeReceiver;
    public RssiReceiver rssiReceiver;
    public ConnectionStateReceiver errorReceiver;
    public BleErrorReceiver connectionStateReceiver;

    /**
     * Device whose notifications feed handleData() and whose address write() sends to; it is set
     * during service discovery or by connect().
     */
    public BluetoothDevice connectedDevice;
    /**
     * Static map keyed by address, cleared on each startScan(); it lets discovery report each
     * device once and lets service discovery resolve an address.
     */
    public static Map<String, BluetoothDevice> discoveredDevices = new HashMap<>();
    public boolean scanning = false;
    public boolean connected = false;
    /* -----------蓝牙数据接收-------- */
    private static int BUFFER_SIZE = 3 * 1024;
    /**
     * The last complete frame, or null until handleData() completes one; write() returns it.
     */
    private byte[] receivedData = null;
    /**
     * write() waits on this lock; handleData(), the timeout runnable and the error receiver notify
     * it.
     */
    private Object dataLock = new Object();
    /**
     * True while write() waits for a reply; it also keeps a second timeout thread from starting
     * while one is still polling.
     */
    private boolean receiving = false;
    /**
     * Set only when write() starts, so one budget of timeoutSeconds covers both sending the
     * packets and waiting for the reply.
     */
    private long lastReceiveTime = 0;
    private long now = 0;
    private int timeoutSeconds;
    private boolean bound = false;
    private BleEventListener listener;
    /**
     * Paces packet sending: write() waits on it after each packet and CharacteristicWriteReceiver
     * notifies it.
     */
    private Object writeLock = new Object();
    /**
     * Polls once per second while a reply is awaited and wakes write() once the whole budget is
     * spent; it ends without notifying if receiving is cleared first.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            while (receiving) {
                now = System.currentTimeMillis();
                // With timeoutSeconds = 5 and polls at 0, 1, 2 ... seconds, the first poll past
                // 5000 ms, at about 6 s, triggers the wake-up.
                if (now - lastReceiveTime > timeoutSeconds * 1000) {
                    PosCharUtils.logError(TAG, "receive data outTime...");
                    synchronized (dataLock) {
                        dataLock.notifyAll();
                    }
                    return;
                }
                SystemClock.sleep(1000);
            }
        }
    };

    /* --------数据分包处理---------- */
    private int chunkLength = 0;
    /**
     * Payload length read from the frame header; 0 means no header has been parsed yet for the
     * current frame.
     */
    private int expectedLength = 0;
    /**
     * Bytes of the current frame collected in buffer so far.
     */
    private int bufferedLength = 0;
    private byte[] buffer = new byte[BUFFER_SIZE];

    public BleDeviceManager(Context ctx) {
        context = ctx;
        initialize();
    }

    /**
     * bindService only starts the binding: service stays null until onServiceConnected runs, so
     * scan, connect and write need the BleServiceOk event first.
     */
    public void initialize() {
        PosCharUtils.logInfoFile(TAG, "initializeDeviceService...");
        serviceConnection = new BleServiceConnection();
        Intent intent = new Intent(context, BleConstants.class);
        boolean ret = context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Set whatever bindService returned, so disconnect() will still try to unbind and
        // unregister.
        bound = true;
        PosCharUtils.logInfoFile(TAG, "bindService ret::" + ret);
        deviceDiscoveryReceiver = new DeviceDiscoveryReceiver();
        registerReceiver(deviceDiscoveryReceiver, BleConstants.ACTION_DEVICE_DISCOVERED);
        stopScanReceiver = new StopScanReceiver();
        registerReceiver(stopScanReceiver, BleConstants.ACTION_STOP_SCAN);
        servicesDiscoveredReceiver = new ServicesDiscoveredReceiver();
        registerReceiver(servicesDiscoveredReceiver, BleConstants.ACTION_SERVICES_DISCOVERED);
        errorReceiver = new ConnectionStateReceiver();
        registerReceiver(errorReceiver, BleConstants.ACTION_CONNECTION_STATE_CHANGED);
        rssiReceiver = new RssiReceiver();
        registerReceiver(rssiReceiver, BleConstants.ACTION_RSSI_READ);
        changedReceiver = new CharacteristicChangedReceiver();
        registerReceiver(changedReceiver, BleConstants.ACTION_CHARACTERISTIC_CHANGED);
        readReceiver = new CharacteristicReadReceiver();
        registerReceiver(readReceiver, BleConstants.ACTION_CHARACTERISTIC_READ);
        writeReceiver = new CharacteristicWriteReceiver();
        registerReceiver(writeReceiver, BleConstants.ACTION_CHARACTERISTIC_WRITE);
        connectionStateReceiver = new LocalDeviceErrorReceiver();
        registerReceiver(connectionStateReceiver, BleConstants.ACTION_ERROR);
    }

    /**
     * Each receiver gets its own filter with a single action; on API 33 and later
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
     */
    protected void registerReceiver(BroadcastReceiver receiver, String action) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reports InitOk at once when the service says this address is already connected. Returns
     * quietly while a connection is in progress; in every other case it opens a new connection
     * with a 30-second timeout.
     */
    public void connect(String deviceAddress) {
        try {
            int connectionState = service.getConnectionState(deviceAddress);
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                if (connectedDevice == null) {
                    connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                }
                // When a different device is connected, this check fails and the code falls
                // through to drop that device and connect to the requested one.
                if (deviceAddress.equals(connectedDevice.getAddress())) {
                    BleResult result = new BleResult();
                    result.setStatus(BleResult.InitOk);
                    result.setMessage("InitOk");
                    DeviceInfo2 info = new DeviceInfo2();
                    info.setAddress(connectedDevice.getAddress());
                    info.setName(connectedDevice.getName());
                    result.setData(info);
                    listener.onMessage(result);
                    return;
                }
            }
            if (connectionState == BluetoothProfile.STATE_CONNECTING) {
                return;
            } else {
                PosCharUtils.logInfoFile(TAG, "mService.connectDevice...");
                // A prior device is dropped only after it completed service discovery (initialized
                // is true).
                if (initialized) {
                    service.disconnectDevice(connectedDevice.getAddress());
                }
                service.connectDevice(deviceAddress, 30 * 1000L);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while a scan is running. Each new device found is reported as AddOk through
     * DeviceDiscoveryReceiver, and the end of the scan through StopScanReceiver.
     */
    public void startScan(List<String> filteredDevices, long timeut) {
        try {
            if (!scanning) {
                // The map is static, so a new scan clears the devices seen by every manager.
                discoveredDevices.clear();
                // The service is not bound yet: error code 124 is reported and scanning stays
                // false, so a later call can retry.
                if (service == null) {
                    PosCharUtils.logError(TAG, "mService is null...");
                    BleResult result = new BleResult();
                    result.setStatus(BleResult.Error);
                    result.setMessage("绑定服务失败");
                    result.setCode(124);
                    listener.onMessage(result);
                    return;
                }
                scanning = true;

                // Stays null when the list is null or empty; otherwise it holds the addresses in
                // list order.
                String[] addrs = null;
                if (filteredDevices != null && !filteredDevices.isEmpty()) {
                    addrs = new String[filteredDevices.size()];
                    int i = 0;
                    for (String addr : filteredDevices) {
                        addrs[i] = addr;
                        i++;
                    }
                }
                // The long timeout is narrowed to int before being passed to the service.
                service.startScan(addrs, (int) timeut);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each notification from the connected device. It appends the chunk, reads the
     * payload length from the header once three or more bytes are present, and publishes the frame
     * once 5 + payload bytes are buffered.
     */
    public void handleData(byte[] value) {
        PosCharUtils.logInfoFile(TAG, "handleData>>>value::" + PosCharUtils.bytesToHex(value));
        chunkLength = value.length;
        if (chunkLength > 0) {
            bufferedLength += chunkLength;
            // bufferedLength already includes the new chunk; the buffer grows by 1024 bytes and
            // the earlier contents are copied over.
            if (bufferedLength > BUFFER_SIZE) {
                byte[] tempBuffer = new byte[BUFFER_SIZE];
                System.arraycopy(buffer, 0, tempBuffer, 0, BUFFER_SIZE);
                BUFFER_SIZE += 1024;
                buffer = new byte[BUFFER_SIZE];
                System.arraycopy(tempBuffer, 0, buffer, 0, tempBuffer.length);
            }
            // The chunk is placed right after the bytes already buffered: with 20 bytes buffered
            // and a 20-byte chunk, bufferedLength becomes 40 and the copy starts at offset 20.
            System.arraycopy(value, 0, buffer, bufferedLength - chunkLength, chunkLength);
            if (bufferedLength < 5) {// STX+2byte+CRC
                return;
            }
            // The header is parsed only once per frame; later chunks reuse expectedLength until
            // the frame completes.
            if (expectedLength == 0) {
                byte lenH = 0;
                byte lenL = 0;
                if (PosCharUtils.toUnsignedChar(buffer[0]) == 0x02) {
                    lenH = buffer[1];
                    lenL = buffer[2];
                    PosCharUtils.logInfoFile(TAG, "lenH::" + (int) PosCharUtils.toUnsignedChar(lenH)
                            + ">>>lenL::" + (int) PosCharUtils.toUnsignedChar(lenL));
                    // Big-endian length: bytes 0x01 0x2C give 256 + 44 = 300, so the frame is
                    // complete at 305 bytes.
                    expectedLength = (PosCharUtils.toUnsignedChar(lenH) << 8)
                            + PosCharUtils.toUnsignedChar(lenL);
                    PosCharUtils.logInfoFile(TAG, "dataLen::" + expectedLength);
                } else {
                    // A first byte other than 0x02 drops everything buffered, so a stray chunk
                    // cannot start a frame.
                    expectedLength = 0;
                    bufferedLength = 0;
                }
            }
            //接收完毕
            if (bufferedLength >= 5 + expectedLength) {
                receivedData = new byte[bufferedLength];
                System.arraycopy(buffer, 0, receivedData, 0, bufferedLength);
                expectedLength = 0;
                bufferedLength = 0;
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
            }
        }
    }

    /**
     * Sends cmd and blocks until a reply frame arrives; it returns null on timeout, on an error
     * broadcast before the reply, or on RemoteException. Receivers run on the main thread, so
     * calling this there blocks the callbacks it waits for until the timeout fires.
     */
    public byte[] write(byte[] cmd, int timeoutSeconds) {

        // Cleared first so that a frame left over from an earlier command is not returned.
        receivedData = null;
        byte[] value;
        try {
            this.timeoutSeconds = timeoutSeconds;
            lastReceiveTime = System.currentTimeMillis();
            chunkLength = 0;
            expectedLength = 0;
            bufferedLength = 0;
            BUFFER_SIZE = 3 * 1024;
            buffer = new byte[BUFFER_SIZE];
            // the command is sent in packets of at most 20 bytes
            int length = cmd.length;
            // Ceiling division: 45 bytes give count 3, sent as packets of 20, 20 and 5; an empty
            // cmd sends nothing and goes straight to waiting.
            int count = length / 20;
            if (length % 20 != 0) {
                count++;
            }
            int startInd = 0;
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    value = new byte[length - startInd];
                    System.arraycopy(cmd, startInd, value, 0, length - startInd);
                } else {
                    value = new byte[20];
                    System.arraycopy(cmd, startInd, value, 0, 20);
                    startInd += 20;
                }
                // The lock is held from the send until wait() starts, so a write confirmation
                // cannot call notify() before this thread is waiting and be lost.
                synchronized (writeLock) {
                    long remaining = timeoutSeconds * 1000L
                            - (System.currentTimeMillis() - lastReceiveTime);
                    // Once the budget is spent, the remaining packets are skipped and the method
                    // still waits for a reply, which the timeout thread ends almost at once.
                    if (remaining <= 0) {
                        break;
                    }
                    service.writeCharacteristic(connectedDevice.getAddress(),
                            BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, value);
                    // Each chunk waits for CharacteristicWriteReceiver before the next one is
                    // sent, but no longer than the time left for this write.
                    writeLock.wait(remaining);
                }
            }
            // dataLock is taken only after sending; a frame that handleData() completed before
            // this point is already in receivedData, so the wait is skipped.
            synchronized (dataLock) {
                // Started while dataLock is held, so the thread cannot notify before wait() below
                // has released the lock.
                if (!receiving) {
                    receiving = true;
                    new Thread(timeoutRunnable).start();
                }
                if (receivedData == null) {
                    dataLock.wait();
                }
                receiving = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Read outside the lock; if the wait ended through the timeout or an error, this is still
        // null.
        return receivedData;
    }

    /**
     * scanning is cleared before the service call, so the later stop broadcast is ignored by
     * StopScanReceiver and no StopScan event is sent.
     */
    public void stopScan() {
        try {
            if (scanning) {
                scanning = false;
                service.stopScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running scan first, then asks the service to drop the link only when a device was
     * initialized. Then unbinds the service and unregisters the receivers, so the link ends and
     * initialized is cleared here (no disconnect broadcast reaches this manager any more).
     */
    public void disconnect(String deviceAddress) {
        PosCharUtils.logInfoFile(TAG, "disConnect");
        try {
            if (scanning) {
                scanning = false;
                service.stopScan();
            }

            if (initialized) {
                service.disconnectDevice(deviceAddress);
            }
            if (serviceConnection != null) {
                // bound makes teardown run once; a second call skips unbindService and
                // unregisterReceiver, which would throw for a receiver that is no longer
                // registered.
                if (bound) {
                    bound = false;
                    context.unbindService(serviceConnection);
                    service = null;
                    initialized = false;
                    context.unregisterReceiver(deviceDiscoveryReceiver);
                    context.unregisterReceiver(stopScanReceiver);
                    context.unregisterReceiver(servicesDiscoveredReceiver);
                    context.unregisterReceiver(errorReceiver);
                    context.unregisterReceiver(rssiReceiver);
                    context.unregisterReceiver(changedReceiver);
                    context.unregisterReceiver(readReceiver);
                    context.unregisterReceiver(writeReceiver);
                    context.unregisterReceiver(connectionStateReceiver);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only the first sighting of each address since the last startScan(), passing the RSSI
     * as a string in extra; later sightings do not update it.
     */
    private class DeviceDiscoveryReceiver extends BleDeviceDiscoveryReceiver {

        @Override
        public void onDeviceDiscovered(BluetoothDevice device, int rssi) {
            PosCharUtils.logInfoFile(TAG, "onDeviceDiscovered...");
            PosCharUtils.logInfoFile(TAG, "device address()::" + device.getAddress());
            if (discoveredDevices.containsKey(device.getAddress())) {
                return;
            }
            discoveredDevices.put(device.getAddress(), device);
            BleResult result = new BleResult();
            result.setStatus(BleResult.AddOk);
            DeviceInfo2 info = new DeviceInfo2();
            info.setAddress(device.getAddress());
            info.setName(device.getName());
            info.setExtra("" + rssi);
            result.setData(info);
            result.setMessage("AddOk...");
            listener.onMessage(result);
        }
    }

    /**
     * Delivers the service proxy asynchronously after bindService.
     */
    private class BleServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PosCharUtils.logInfoFile(TAG, "onServiceConnected...");

            service = BleServiceInterface.Stub.asInterface(iBinder);
            BleResult result = new BleResult();
            result.setMessage("BleServiceOk");
            result.setStatus(BleResult.BleServiceOk);
            // Every receiver calls listener.onMessage directly, so setListener must run right
            // after construction, before this callback or any broadcast arrives.
            listener.onMessage(result);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Once the service drops, connect() and write() have no proxy to call until it
            // reconnects.
            service = null;
        }
    }

    /**
     * Reports StopScan only if a scan is still marked running, so a stop requested through
     * stopScan() or disconnect() produces no event.
     */
    private class StopScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!scanning) {
                return;
            }
            scanning = false;
            BleResult result = new BleResult();
            result.setMessage("StopScan");
            result.setStatus(BleResult.StopScan);
            listener.onMessage(result);
        }

    }

    /**
     * Runs after ConnectionStateReceiver asked for service discovery. It reports InitOk only on
     * the first match after initialized was cleared, and always enables notifications afterwards.
     */
    private class ServicesDiscoveredReceiver extends GattServicesReceiver {

        @Override
        public void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> services) {
            // Looked up from scan results, falling back to the adapter for addresses not seen
            // since the last startScan().
            connectedDevice = discoveredDevices.get(deviceAddress);
            if (connectedDevice == null) {
                connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
            }
            // Stops the scan and reports InitOk only when one of the offered services has the UUID
            // SERVICE_UUID.
            for (BluetoothGattService svc : services) {
                svc.getType();
                String uuid = svc.getUuid().toString();
                if (BleUuids.SERVICE_UUID.equalsIgnoreCase(uuid)) {
                    if (!initialized) {
                        stopScan();
                        initialized = true;
                        BleResult result = new BleResult();
                        result.setStatus(BleResult.InitOk);
                        result.setMessage("InitOk");
                        DeviceInfo2 info = new DeviceInfo2();
                        info.setAddress(connectedDevice.getAddress());
                        info.setName(connectedDevice.getName());
                        result.setData(info);
                        listener.onMessage(result);
                        initialized = true;
                    }
                }
            }
            // Runs whether or not SERVICE_UUID matched; notifications on NOTIFY_UUID are what
            // reach CharacteristicChangedReceiver and then handleData().
            try {
                service.enableNotification(deviceAddress, BleUuids.SERVICE_UUID, BleUuids.NOTIFY_UUID, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only chunks from connectedDevice's address are passed on, so notifications from other
     * devices cannot corrupt the frame being built.
     */
    private class CharacteristicChangedReceiver extends BleCharacteristicReceiver {

        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService svc,
                                          BluetoothGattCharacteristic ch, byte[] chValue, int status) {
            PosCharUtils.logInfoFile(TAG, "------------CharacteristicChangedReceiver-----------");
            PosCharUtils.logInfoFile(TAG, "chValue::" + PosCharUtils.bytesToHex(chValue));
            if (connectedDevice != null) {
                if (deviceAddress.equals(connectedDevice.getAddress())) {
                    handleData(chValue);
                }
            }
        }
    }

    private class CharacteristicReadReceiver extends BleCharacteristicReceiver {

        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService svc,
                                          BluetoothGattCharacteristic ch, byte[] chValue, int status) {
            PosCharUtils.logError(TAG, "------------CharacteristicReadReceiver-----------");
            PosCharUtils.logError(TAG, "chValue::" + PosCharUtils.bytesToHex(chValue));
        }
    }

    /**
     * Wakes a waiting write() so it returns at once, then reports the error with its code, message
     * and device address.
     */
    private class LocalDeviceErrorReceiver extends BleErrorReceiver {

        @Override
        public void onError(int errorCode, String errorMsg, String deviceAddress) {
            PosCharUtils.logError(TAG, "------------LocalDeviceErrorRecevier-----------");
            PosCharUtils.logInfoFile(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg +
                    ">>>deviceAddress::" + deviceAddress);
            // If a frame was already completed, write() still returns it; otherwise it returns
            // null.
            if (receiving) {
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
            }
            BleResult result = new BleResult();
            result.setStatus(BleResult.Error);
            result.setMessage(errorMsg);
            result.setCode(errorCode);
            result.setData(deviceAddress);
            listener.onMessage(result);
        }
    }

    /**
     * Each confirmation releases write() to send its next packet; notify() is enough because only
     * the write loop waits on writeLock.
     */
    private class CharacteristicWriteReceiver extends BleCharacteristicReceiver {

        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService svc,
                                          BluetoothGattCharacteristic ch, byte[] chValue, int status) {
            PosCharUtils.logError(TAG, "------------CharacteristicWriteReceiver-----------");
            PosCharUtils.logError(TAG, "chValue::" + PosCharUtils.bytesToHex(chValue));
            synchronized (writeLock) {
                writeLock.notify();
            }
        }
    }

    /**
     * Reports an RSSI reading: the value goes into data as an Integer and the status into code,
     * with 0 for any missing extra.
     */
    private class RssiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int rssi = intent.getIntExtra(BleConstants.EXTRA_RSSI, 0);
            int status = intent.getIntExtra(BleConstants.EXTRA_STATUS, 0);
            BleResult result = new BleResult();
            result.setStatus(BleResult.RssiOk);
            result.setMessage("RssiOk");
            result.setCode(status);
            result.setData(Integer.valueOf(rssi));
            listener.onMessage(result);
        }
    }

    /**
     * A connected state starts service discovery, which leads to InitOk. A disconnect is reported
     * only for the current device; other states are ignored.
     */
    private class ConnectionStateReceiver extends BleConnectionStateReceiver {

        @Override
        public void onConnectionStateChanged(String address, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                try {
                    service.discoverServices(address);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                PosCharUtils.logInfoFile(TAG, "onConnectionState>>>deviceAdress::" + address);
                // Until a device has been resolved, disconnect broadcasts are ignored and
                // initialized stays unchanged.
                if (connectedDevice != null) {
                    if (address.equals(connectedDevice.getAddress())) {
                        PosCharUtils.logError(TAG, "蓝牙丢失:" + address);
                        initialized = false;
                        BleResult result = new BleResult();
                        result.setMessage("DisConnect");
                        result.setStatus(BleResult.DisConnect);
                        result.setData(address);
                        listener.onMessage(result);
                    }
                }
            }
        }
    }
}
