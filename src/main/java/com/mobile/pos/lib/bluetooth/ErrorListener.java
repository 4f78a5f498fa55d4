/*
 * Callback that receives the integer error code BluetoothConnection reports when its read loop
 * fails.
 */
package com.mobile.pos.lib.bluetooth;

public abstract interface ErrorListener
{
  public abstract void onError(int code);
}
