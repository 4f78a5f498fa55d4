package com.mobile.pos.lib.BLE;

/**
 * A GATT operation could not be run.
 */
public class BleException extends Exception {

  public BleException(String message) {
    super(message);
  }
}
