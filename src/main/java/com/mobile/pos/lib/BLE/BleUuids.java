/*
 * Reassignable UUID strings for the GATT service and its notify and write characteristics.
 */
package com.mobile.pos.lib.BLE;

public class BleUuids {

  public  static String SERVICE_UUID="49535343-fe7d-4ae5-8fa9-9fafd205e455";
  public  static String NOTIFY_UUID="49535343-1e4d-4bd9-ba61-23c647249616";
  public  static String WRITE_UUID="49535343-8841-43F4-A8D4-ECBE34729BB3";

}
