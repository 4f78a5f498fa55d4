/*
 * Thin facade that forwards scanning, listener, connection and data-exchange calls to a
 * BleController built by BleManagerFactory. The no-argument constructor leaves that controller
 * null, so only the Context constructor yields a usable instance.
 */
package com.mobile.pos.lib.BLE;

import android.content.Context;

import java.util.List;

public class BleManager {
  private BleController impl;

  public BleManager() {
  }

  public BleManager(Context context) {
    this.impl= BleManagerFactory.create(context);
  }

 //关闭扫描
  public void close() {
    impl.stopScan();
  }
  //设置蓝牙回调
  public void setCallback(BleEventListener callback) {
    impl.setListener(callback);
  }
  //链接蓝牙
  public void connect(String addr) {
    impl.connect(addr);
  }
  //开始蓝牙扫描
  public void startScan( List<String> serviceIds,long timeout) {
    impl.startScan(serviceIds,timeout);
  }
  //数据交换
  public byte[] transceive(byte[] dtat, int timeout) {
    return impl.write(dtat, timeout);
  }
  public void disconnect(String addr) {
    impl.disconnect(addr);
  }


}
