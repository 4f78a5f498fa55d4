/*
 * Operation that asks the session's BluetoothGatt to begin service discovery and logs whether the
 * request was accepted.
 */
package com.mobile.pos.lib.BLE;

import com.mobile.pos.lib.crypto.PosCharUtils;

public class DiscoverServicesOperation extends BleOperation {

  /**
   * Constructor.
   *
   * @param connection  the Bluetooth connection and service information
   */
  public DiscoverServicesOperation(BleDevice.GattSession connection) {
    super(connection);
  }

  @Override
  public boolean execute(BleDevice writer) {
    // discoverServices only starts an asynchronous discovery; true means it was queued, and the
    // services arrive later through the GATT callback.
    boolean result = connection.getGatt().discoverServices();
    PosCharUtils.logInfoTagged(TAG, "Attempting to start service discovery:" + result);
    return result;
  }

  @Override
  public String toString() {
    return DiscoverServicesOperation.class.getSimpleName() + " addr: "+connection.getAddress();
  }

}//end class
