/*
 * Passes the address and new state of a connection-state broadcast to the subclass. A missing
 * state reads as 0.
 */
package com.mobile.pos.lib.BLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BleConnectionStateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    onConnectionStateChanged(intent.getStringExtra(BleConstants.EXTRA_ADDRESS),
        intent.getIntExtra(BleConstants.EXTRA_STATE, 0));
  }

  public abstract void onConnectionStateChanged(String address, int newState);
}
