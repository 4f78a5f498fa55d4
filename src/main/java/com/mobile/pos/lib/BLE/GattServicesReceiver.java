/*
 * Broadcast receiver that pulls a device address and a serialized list of service profiles from
 * the intent, converts the profiles to BluetoothGattService objects, and hands both to the
 * subclass's onServicesDiscovered.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class GattServicesReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {



    String address = intent.getStringExtra(BleConstants.EXTRA_ADDRESS);
    // The extra must hold an ArrayList of BTServiceProfile, or this cast fails.
    ArrayList<BTServiceProfile> services = (ArrayList<BTServiceProfile>) intent.getSerializableExtra(BleConstants.EXTRA_SERVICES);



    onServicesDiscovered(address, BTServiceProfile.toGattServices(services));
  }

  public abstract void onServicesDiscovered(String address, List<BluetoothGattService> services);
}
