package com.mobile.pos.lib.BLE;

/**
 * Each subclass wraps one GATT request. The execute result says only whether the request started,
 * not whether it succeeded.
 */
public abstract class BleOperation {

  /** The tag to identify log messages with from this class. */
  protected static final String TAG = "BleOperation";

  /** The GATT session to operate on. */
  protected BleDevice.GattSession connection;

  /**
   * Constructor.
   *
   * @param connection
   *    the Bluetooth connection and service information
   */
  public BleOperation(BleDevice.GattSession connection) {
    this.connection = connection;
  }

  /**
   * Execute the operation on the given connection.
   *
   * @param writer
   *    the device the operation belongs to
   * @return true if the operation was started
   */
  public abstract boolean execute(BleDevice writer) throws BleException;

}//end class
