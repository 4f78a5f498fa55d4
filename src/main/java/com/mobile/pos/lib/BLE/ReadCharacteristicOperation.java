package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCharacteristicOperation extends BleOperation {

  /** The characteristic to read. */
  protected BluetoothGattCharacteristic characteristic;

  /**
   * Constructor.
   *
   * @param connection
   *          the connection to the characteristic
   * @param characteristic
   *          the characteristic to read
   */
  public ReadCharacteristicOperation(BleDevice.GattSession connection, BluetoothGattCharacteristic characteristic) {
    super(connection);
    this.characteristic = characteristic;
  }

  @Override
  public boolean execute(BleDevice writer) {
    // This is asynchronous. True means the request was issued, and the value arrives later through
    // the GATT read callback.
    return connection.getGatt().readCharacteristic(characteristic);
  }

  @Override
  public String toString() {
    return ReadCharacteristicOperation.class.getSimpleName() + " addr:"
        + connection.getAddress()
        + " characteristic:"
        + characteristic.getUuid();
  }

}//end class
