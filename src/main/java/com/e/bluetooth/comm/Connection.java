/*
 * Shared status codes and a close() operation for connection types.
 */
package com.e.bluetooth.comm;

public interface Connection {
  public static final int STATUS_ERROR = -1;
  public static final int STATUS_OK = 0;
  public void close();
}
