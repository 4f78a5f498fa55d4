/*
 * Picks a Bluetooth connection profile from a device's MAC address and applies it to a
 * DeviceProxy. configure maps the parsed MAC to a profile name, selects that name in
 * BluetoothSettings, then reflectively passes the same name to the proxy's current driver.
 */
package com.zalratec.config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.zalratec.bluetooth.driver.config.BluetoothSettings;
import com.zalratec.proxy.DeviceProxy;

public class DeviceConfigurator {
  private static final Long RANGE_A_LOW = 128612182261760L;
  private static final Long RANGE_A_HIGH = 128612183048191L;
  
  private static final Long RANGE_B_LOW = 128612182261760L;
  private static final Long RANGE_B_HIGH = 128612183048191L;

  public static void configure(DeviceProxy proxy, String macAddress) {
    if (proxy == null)
      return;
    if (macAddress == null)
      return;

    macAddress = macAddress.replaceAll(":", "");
    // A MAC such as "00:11:22:33:44:55" becomes 12 hex digits and fits in a long. A non-hex
    // character throws NumberFormatException, which is not caught here.
    Long mac = Long.parseLong(macAddress, 16);
    int deviceMode = 0;
    if ((mac >= RANGE_A_LOW) && (mac <= RANGE_A_HIGH)) {
      deviceMode = 2;
    } else if ((mac >= RANGE_B_LOW) && (mac <= RANGE_B_HIGH)) {
      deviceMode = 3;
    }

    // An address outside every range leaves deviceMode at 0, so no case runs and nothing changes.
    switch (deviceMode) {
    case 2:
      BluetoothSettings.select("P20071242");
      applyConnection(proxy, "P20071242");
      break;
    case 3:
      BluetoothSettings.select("P20071243CSR");
      applyConnection(proxy, "P20071243CSR");
      break;
    }
  }

  // sets the connection config on the proxy's current driver via reflection
  private static void applyConnection(DeviceProxy proxy, String value) {
    try {
      Field dp = DeviceProxy.class.getDeclaredField("a");
      dp.setAccessible(true);

      Object deviceDriver = dp.get(proxy);

      // getDeclaredMethod only sees methods declared on the driver's own class. A missing method,
      // or a null delegate on an unconnected proxy, ends in the catch below.
      Method setBluetoothConfig = 
        deviceDriver.getClass().getDeclaredMethod("setConnFromConfig", new Class[] { String.class });
      setBluetoothConfig.setAccessible(true);
      setBluetoothConfig.invoke(deviceDriver, new Object[] { value });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
