/*
 * Unpacks an error broadcast into code, message and device address for the subclass. A missing
 * code reads as 0 and missing strings as null.
 */
package com.mobile.pos.lib.BLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BleErrorReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    onError(intent.getIntExtra(BleConstants.EXTRA_CODE, 0), intent.getStringExtra(BleConstants.EXTRA_MESSAGE),
        intent.getStringExtra(BleConstants.EXTRA_ADDRESS));
  }

  public abstract void onError(int errorCode, String errorMsg, String deviceAddress);
}
