/*
 * Turns a characteristic broadcast into a callback. It rebuilds bare service and characteristic
 * objects from the UUID extras, then passes them on with the address, value and status.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Read, write and change events of a characteristic; the service and characteristic are rebuilt
 * from the UUIDs in the intent.
 */
public abstract class BleCharacteristicReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String svcUuid = intent.getStringExtra(BleConstants.EXTRA_SERVICE_UUID);
    String chUuid = intent.getStringExtra(BleConstants.EXTRA_CHARACTERISTIC_UUID);
    // These objects are not those of the live connection. The service is always marked primary,
    // the characteristic has no properties, permissions or value, and a missing UUID extra gives
    // null.
    BluetoothGattService svc = svcUuid == null ? null
        : new BluetoothGattService(UUID.fromString(svcUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic ch = chUuid == null ? null
        : new BluetoothGattCharacteristic(UUID.fromString(chUuid), 0, 0);
    // A missing value arrives as an empty array, and a missing status as 0.
    byte[] value = intent.getByteArrayExtra(BleConstants.EXTRA_VALUE);
    onCharacteristicEvent(intent.getStringExtra(BleConstants.EXTRA_ADDRESS), svc, ch,
        value == null ? new byte[0] : value, intent.getIntExtra(BleConstants.EXTRA_STATUS, 0));
  }

  public abstract void onCharacteristicEvent(String deviceAddress, BluetoothGattService svc,
      BluetoothGattCharacteristic ch, byte[] chValue, int status);
}
