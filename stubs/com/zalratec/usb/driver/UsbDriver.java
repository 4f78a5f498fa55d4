// Stand-in for the reader SDK's USB reader driver com.zalratec.usb.driver.UsbDriver (see com.pos.device.StandInDriver).
package com.zalratec.usb.driver;

import com.pos.device.StandInDriver;

public class UsbDriver<T, V, D> extends StandInDriver {}
