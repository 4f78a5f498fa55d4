package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattCharacteristic;

public class WriteCharacteristicOperation extends BleOperation {

  /** The characteristic to write to. */
  protected BluetoothGattCharacteristic characteristic;


  /**
   * Constructor.
   *
   * @param connection
   *          the connection to the characteristic
   * @param characteristic
   *          the characteristic to write to
   */
  public WriteCharacteristicOperation(BleDevice.GattSession connection, BluetoothGattCharacteristic characteristic) {
    super(connection);
    this.characteristic = characteristic;
  }

  @Override
  public boolean execute(BleDevice writer) {
    // This sends the value already stored on the characteristic, so callers must set it before
    // execute. Completion arrives later through the GATT callback.
    return connection.getGatt().writeCharacteristic(characteristic);
  }

  @Override
  public String toString() {
    return WriteCharacteristicOperation.class.getSimpleName() + " addr:"
        +connection.getAddress()
        + " characteristic:"
        + characteristic.getUuid();
  }

}//end class
