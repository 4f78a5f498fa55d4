/*
 * Reports each discovery broadcast that carries a device to the subclass, with its signal
 * strength. Broadcasts without the device extra are dropped, and a missing RSSI reads as 0.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BleDeviceDiscoveryReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    BluetoothDevice device = intent.getParcelableExtra(BleConstants.EXTRA_DEVICE);
    if (device != null) {
      onDeviceDiscovered(device, intent.getIntExtra(BleConstants.EXTRA_RSSI, 0));
    }
  }

  public abstract void onDeviceDiscovered(BluetoothDevice device, int rssi);
}
