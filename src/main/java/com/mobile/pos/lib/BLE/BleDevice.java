package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGatt;

/**
 * One connected BLE device: its GATT session and the operation being run on it. Operations are run
 * one at a time; the next one starts when the GATT callback of the current one arrives.
 */
public class BleDevice {

  /** The GATT connection of one device. */
  public static class GattSession {
    private final BluetoothGatt gatt;
    private final String address;

    public GattSession(BluetoothGatt gatt, String address) {
      this.gatt = gatt;
      this.address = address;
    }

    public BluetoothGatt getGatt() {
      return gatt;
    }

    public String getAddress() {
      return address;
    }
  }

  private final GattSession session;
  private final java.util.LinkedList<BleOperation> queue = new java.util.LinkedList<BleOperation>();
  private BleOperation current;

  public BleDevice(GattSession session) {
    this.session = session;
  }

  public GattSession getSession() {
    return session;
  }

  /** queues the operation; it runs at once when nothing else is running */
  public synchronized void submit(BleOperation operation) throws BleException {
    queue.add(operation);
    if (current == null) next();
  }

  /** called from the GATT callback when the current operation has completed */
  public synchronized void onOperationDone() throws BleException {
    current = null;
    next();
  }

  private void next() throws BleException {
    while (current == null && !queue.isEmpty()) {
      BleOperation op = queue.poll();
      if (op.execute(this)) {
        current = op;
      } else {
        throw new BleException("operation not started: " + op);
      }
    }
  }
}
