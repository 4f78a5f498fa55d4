/*
 * Builds the BLE controller as a BleControllerImpl on the given context.
 */
package com.mobile.pos.lib.BLE;

import android.content.Context;

public class BleManagerFactory {

  public static BleController create(Context context) {
    return new BleControllerImpl(context);
  }
}
