/*
 * Operation that turns notifications or indications on or off for one characteristic. It first
 * sets the local notification flag through BluetoothGatt, then writes the matching value to the
 * client characteristic configuration descriptor so the remote device starts or stops sending
 * updates.
 */
package com.mobile.pos.lib.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EnableNotificationOperation extends BleOperation {

  /** The characteristic of the notifications. */
  protected BluetoothGattCharacteristic characteristic;

  /** Indicates if the notification it to be enabled or disabled */
  protected boolean enable;

  /**
   * Constructor.
   *
   * @param connection
   *          the connection to the characteristic
   * @param characteristic
   *          the characteristic of the notifications
   * @param enable
   *          indicates if the notification should be enabled
   */
  public EnableNotificationOperation(BleDevice.GattSession connection, BluetoothGattCharacteristic characteristic,
      boolean enable) {
    super(connection);
    this.characteristic = characteristic;
    this.enable = enable;
  }

  @Override
  public boolean execute(BleDevice writer) {
    boolean result = connection.getGatt().setCharacteristicNotification(characteristic, enable);
    // If the local flag cannot be set, no descriptor write is attempted and false is returned.
    if (result) {
      for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
        // 0x2902 is the standard Client Characteristic Configuration Descriptor UUID; all other
        // descriptors are skipped.
        if (descriptor != null
            && UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid())) {
          // Notify takes precedence when both properties are set; if neither is present, the
          // descriptor value is left unchanged but is still written.
          if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
          } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
          }
          // The result of the descriptor write is not checked, so the returned value reflects only
          // the local flag.
          connection.getGatt().writeDescriptor(descriptor);

        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return EnableNotificationOperation.class.getSimpleName() + " addr:"
        + connection.getAddress()
        + " characteristic:"
        + characteristic.getUuid();
  }

}//end class
