/*
 * Runs the Bluetooth LE work behind a binder. Binder calls start scans, connections and GATT
 * operations, and the scan and GATT callbacks answer with intents restricted to this package.
 * Connected devices sit in a map keyed by address and guarded by locking on that map; each entry
 * owns the GATT object and its operation queue. Work for one device goes through BleDevice.submit,
 * and each completion callback calls done so the next queued operation can start. A disconnect, a
 * connect timeout or the service's destruction closes the GATT and drops the entry.
 */
package com.mobile.pos.lib.BLE;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mobile.pos.lib.BleServiceInterface;
import com.mobile.pos.lib.crypto.PosCharUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE service bound by BleDeviceManager, and the names of the broadcasts it sends. It scans,
 * keeps one GATT connection per address (BleDevice) and runs the GATT operations one at a time;
 * every result goes out as a broadcast to this app only.
 */
@SuppressLint("MissingPermission")
public class BleConstants extends Service {
  /**
   * Every intent is built by action, so it carries the address extra when one is known.
   */
  public static final String ACTION_DEVICE_DISCOVERED = "com.mobile.pos.lib.BLE.DEVICE_DISCOVERED";
  public static final String ACTION_STOP_SCAN = "com.mobile.pos.lib.BLE.STOP_SCAN";
  public static final String ACTION_SERVICES_DISCOVERED = "com.mobile.pos.lib.BLE.SERVICES_DISCOVERED";
  public static final String ACTION_CONNECTION_STATE_CHANGED = "com.mobile.pos.lib.BLE.CONNECTION_STATE_CHANGED";
  public static final String ACTION_RSSI_READ = "com.mobile.pos.lib.BLE.RSSI_READ";
  public static final String ACTION_CHARACTERISTIC_CHANGED = "com.mobile.pos.lib.BLE.CHARACTERISTIC_CHANGED";
  public static final String ACTION_CHARACTERISTIC_READ = "com.mobile.pos.lib.BLE.CHARACTERISTIC_READ";
  public static final String ACTION_CHARACTERISTIC_WRITE = "com.mobile.pos.lib.BLE.CHARACTERISTIC_WRITE";
  public static final String ACTION_ERROR = "com.mobile.pos.lib.BLE.ERROR";

  /**
   * The receiver classes read these same extra keys.
   */
  public static final String EXTRA_DEVICE = "device";
  public static final String EXTRA_ADDRESS = "address";
  public static final String EXTRA_RSSI = "rssi";
  public static final String EXTRA_STATUS = "status";
  public static final String EXTRA_STATE = "state";
  public static final String EXTRA_SERVICES = "services";
  public static final String EXTRA_SERVICE_UUID = "serviceUuid";
  public static final String EXTRA_CHARACTERISTIC_UUID = "characteristicUuid";
  public static final String EXTRA_VALUE = "value";
  public static final String EXTRA_CODE = "code";
  public static final String EXTRA_MESSAGE = "message";

  /** error codes sent with ACTION_ERROR */
  public static final int ERROR_NO_BLUETOOTH = 120;
  public static final int ERROR_CONNECT = 121;
  public static final int ERROR_NO_CHARACTERISTIC = 122;
  public static final int ERROR_OPERATION = 123;

  private static final String TAG = "BleService";
  /**
   * Binder calls and GATT callbacks may arrive on different threads, so every access holds this
   * map's lock.
   */
  private final Map<String, BleDevice> devices = new HashMap<String, BleDevice>();
  /**
   * Scan and connect timeouts run on the main thread through this handler.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private BluetoothAdapter adapter;
  /**
   * Address or name-prefix filters set by startScan; null or empty reports every device.
   */
  private String[] filters;
  /**
   * Set from startLeScan's result and cleared by doStopScan, so a second stop sends no second stop
   * broadcast.
   */
  private boolean scanning;

  private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
      if (!matches(device)) return;
      Intent i = action(ACTION_DEVICE_DISCOVERED, device.getAddress());
      i.putExtra(EXTRA_DEVICE, device);
      i.putExtra(EXTRA_RSSI, rssi);
      sendBroadcast(i);
    }
  };

  /**
   * startScan cancels any pending copy before posting, so at most one stop is pending.
   */
  private final Runnable stopScanTask = new Runnable() {
    @Override
    public void run() {
      doStopScan();
    }
  };

  private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      String address = gatt.getDevice().getAddress();
      // The entry is dropped only if it still holds this GATT object. A newer connection to the
      // same address is left alone, but this GATT is closed either way.
      if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        synchronized (devices) {
          BleDevice current = devices.get(address);
          if (current != null && current.getSession().getGatt() == gatt) devices.remove(address);
        }
        gatt.close();
      }
      Intent i = action(ACTION_CONNECTION_STATE_CHANGED, address);
      i.putExtra(EXTRA_STATUS, status);
      i.putExtra(EXTRA_STATE, newState);
      sendBroadcast(i);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      Intent i = action(ACTION_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
      i.putExtra(EXTRA_SERVICES, BTServiceProfile.fromGattServices(gatt.getServices()));
      sendBroadcast(i);
      // Each callback that completes a queued operation calls done so the device's next operation
      // starts; change and RSSI callbacks do not.
      done(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
      sendBroadcast(characteristic(ACTION_CHARACTERISTIC_READ, gatt, ch, status));
      done(gatt);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
      sendBroadcast(characteristic(ACTION_CHARACTERISTIC_WRITE, gatt, ch, status));
      done(gatt);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
      // Notifications are not queued operations, so there is no done call and the status is always
      // success.
      sendBroadcast(characteristic(ACTION_CHARACTERISTIC_CHANGED, gatt, ch, BluetoothGatt.GATT_SUCCESS));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      // A descriptor write also completes a queued operation; it releases the queue without
      // sending a broadcast.
      done(gatt);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      Intent i = action(ACTION_RSSI_READ, gatt.getDevice().getAddress());
      i.putExtra(EXTRA_RSSI, rssi);
      i.putExtra(EXTRA_STATUS, status);
      sendBroadcast(i);
    }
  };

  private final BleServiceInterface.Stub binder = new BleServiceInterface.Stub() {
    @Override
    public int getConnectionState(String address) {
      BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
      // With no manager, adapter or address, the device counts as disconnected.
      if (bm == null || adapter == null || address == null) return BluetoothProfile.STATE_DISCONNECTED;
      return bm.getConnectionState(adapter.getRemoteDevice(address), BluetoothProfile.GATT);
    }

    @Override
    public void connectDevice(final String address, long timeoutMillis) {
      if (adapter == null) {
        error(ERROR_NO_BLUETOOTH, "蓝牙不可用", address);
        return;
      }
      // autoConnect is false, and the outcome arrives later through gattCallback.
      final BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(BleConstants.this, false, gattCallback);
      if (gatt == null) {
        error(ERROR_CONNECT, "连接失败", address);
        return;
      }
      BleDevice old;
      synchronized (devices) {
        old = devices.put(address, new BleDevice(new BleDevice.GattSession(gatt, address)));
      }
      // A replaced entry's GATT is closed outside the lock, unless it is the same object.
      if (old != null && old.getSession().getGatt() != gatt) old.getSession().getGatt().close();
      // After timeoutMillis, a device that is still not connected is dropped and reported as a
      // timeout. This happens only while the map still holds this same GATT; if a later connect or
      // a disconnect replaced or removed it, nothing happens.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getConnectionState(address) != BluetoothProfile.STATE_CONNECTED) {
            BleDevice d;
            synchronized (devices) {
              d = devices.get(address);
              if (d == null || d.getSession().getGatt() != gatt) return;
              devices.remove(address);
            }
            if (d != null) {
              d.getSession().getGatt().close();
              error(ERROR_CONNECT, "连接超时", address);
            }
          }
        }
      }, timeoutMillis);
    }

    @Override
    public void disconnectDevice(String address) {
      // This only asks to disconnect; onConnectionStateChange removes the entry and closes the
      // GATT.
      BleDevice d = device(address);
      if (d != null) d.getSession().getGatt().disconnect();
    }

    @Override
    public void startScan(String[] deviceFilters, int timeoutMillis) {
      if (adapter == null) {
        error(ERROR_NO_BLUETOOTH, "蓝牙不可用", null);
        return;
      }
      filters = deviceFilters;
      scanning = adapter.startLeScan(scanCallback);
      handler.removeCallbacks(stopScanTask);
      // Zero or less leaves the scan running until stopScan is called.
      if (timeoutMillis > 0) handler.postDelayed(stopScanTask, timeoutMillis);
    }

    @Override
    public void stopScan() {
      handler.removeCallbacks(stopScanTask);
      doStopScan();
    }

    @Override
    public void discoverServices(String address) {
      BleDevice d = device(address);
      // device already broadcast an error for an unknown address, so nothing is queued then.
      if (d != null) run(d, new DiscoverServicesOperation(d.getSession()));
    }

    @Override
    public void enableNotification(String address, String serviceUuid, String characteristicUuid, boolean enable) {
      BleDevice d = device(address);
      BluetoothGattCharacteristic ch = find(d, address, serviceUuid, characteristicUuid);
      // A missing device or characteristic has already been reported as an error, so nothing is
      // queued.
      if (ch != null) run(d, new EnableNotificationOperation(d.getSession(), ch, enable));
    }

    @Override
    public void writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] value) {
      BleDevice d = device(address);
      BluetoothGattCharacteristic ch = find(d, address, serviceUuid, characteristicUuid);
      if (ch == null) return;
      // The value is stored on the characteristic object that the queued write receives.
      ch.setValue(value);
      run(d, new WriteCharacteristicOperation(d.getSession(), ch));
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    // A null adapter makes connect and scan calls report ERROR_NO_BLUETOOTH.
    adapter = bm == null ? null : bm.getAdapter();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onDestroy() {
    doStopScan();
    synchronized (devices) {
      // GATTs are closed directly, without waiting for disconnect callbacks.
      for (BleDevice d : devices.values()) d.getSession().getGatt().close();
      devices.clear();
    }
    super.onDestroy();
  }

  private boolean matches(BluetoothDevice device) {
    // Addresses match without regard to case, but names match as a case-sensitive prefix; null
    // filters are skipped. For example, filter "POS" matches "POS-01" but not "pos-01".
    if (filters == null || filters.length == 0) return true;
    for (String f : filters) {
      if (f == null) continue;
      if (f.equalsIgnoreCase(device.getAddress())) return true;
      if (device.getName() != null && device.getName().startsWith(f)) return true;
    }
    return false;
  }

  private void doStopScan() {
    if (!scanning) return;
    scanning = false;
    adapter.stopLeScan(scanCallback);
    sendBroadcast(action(ACTION_STOP_SCAN, null));
  }

  private BleDevice device(String address) {
    synchronized (devices) {
      BleDevice d = devices.get(address);
      // The error is reported here, so callers only check for null.
      if (d == null) error(ERROR_CONNECT, "设备未连接", address);
      return d;
    }
  }

  private BluetoothGattCharacteristic find(BleDevice d, String address, String serviceUuid, String characteristicUuid) {
    if (d == null) return null;
    // A malformed UUID string throws IllegalArgumentException from UUID.fromString instead of
    // producing an error broadcast.
    BluetoothGattService svc = d.getSession().getGatt().getService(UUID.fromString(serviceUuid));
    BluetoothGattCharacteristic ch = svc == null ? null : svc.getCharacteristic(UUID.fromString(characteristicUuid));
    if (ch == null) error(ERROR_NO_CHARACTERISTIC, "未找到特征值", address);
    return ch;
  }

  private void run(BleDevice d, BleOperation op) {
    try {
      // Throws when this operation, or one queued behind it, fails to start. The failure becomes
      // an ERROR_OPERATION broadcast.
      d.submit(op);
    } catch (BleException e) {
      error(ERROR_OPERATION, e.getMessage(), d.getSession().getAddress());
    }
  }

  private void done(BluetoothGatt gatt) {
    BleDevice d;
    synchronized (devices) {
      d = devices.get(gatt.getDevice().getAddress());
    }
    // Callbacks for an address no longer in the map are ignored.
    if (d == null) return;
    try {
      d.onOperationDone();
    } catch (BleException e) {
      error(ERROR_OPERATION, e.getMessage(), d.getSession().getAddress());
    }
  }

  private Intent characteristic(String actionName, BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
    Intent i = action(actionName, gatt.getDevice().getAddress());
    // The service UUID is sent only when the characteristic knows its service; otherwise receivers
    // get a null service.
    if (ch.getService() != null) i.putExtra(EXTRA_SERVICE_UUID, ch.getService().getUuid().toString());
    i.putExtra(EXTRA_CHARACTERISTIC_UUID, ch.getUuid().toString());
    i.putExtra(EXTRA_VALUE, ch.getValue());
    i.putExtra(EXTRA_STATUS, status);
    return i;
  }

  private void error(int code, String message, String address) {
    PosCharUtils.logError(TAG, code + " " + message + " " + address);
    Intent i = action(ACTION_ERROR, address);
    i.putExtra(EXTRA_CODE, code);
    i.putExtra(EXTRA_MESSAGE, message);
    sendBroadcast(i);
  }

  private Intent action(String actionName, String address) {
    Intent i = new Intent(actionName);
    // Restricting the intent to this package keeps the broadcast inside the app.
    i.setPackage(getPackageName());
    if (address != null) i.putExtra(EXTRA_ADDRESS, address);
    return i;
  }
}
