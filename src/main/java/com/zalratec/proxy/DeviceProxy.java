/*
 * Forwards each DeviceDriver call to one delegate driver chosen at connect time. connect picks an
 * audio, ICBC, Bluetooth or USB driver from its first argument. The other methods delegate to it,
 * or report failure while no delegate exists: false, or -15 from transfer.
 */
package com.zalratec.proxy;

import android.content.Context;

import com.zalratec.audio.driver.AudioDeviceDriver;
import com.zalratec.audio.driver.IcbcDriver;
import com.zalratec.bluetooth.driver.BluetoothDriver;
import com.zalratec.device.DeviceDriver;
import com.zalratec.usb.driver.UsbDriver;

public class DeviceProxy<T,V,D> implements DeviceDriver<Boolean, Context, Object>
{
	private Context context = null;
	// looked up by name "a" via reflection, keep the name
	private DeviceDriver<Boolean, Context, Object> a = null;
	private static int NOT_READY_CODE = -15;

	@Override
	public int transfer(byte[] requestBuff, int inLen, byte[] outBuff, long timeout) {
		if(a!=null)
		{
			return a.transfer(requestBuff, inLen, outBuff, timeout);
		}
		return NOT_READY_CODE;
	}

	@Override
	public Boolean connect(Context context, Object... args) {
		// The old delegate is released and cleared first, so a connect with an unknown type or
		// empty args leaves the proxy with no driver.
		if(this.a!=null)
		{
			this.a.release();
			this.a = null;
		}
		this.context = context;
		if(args!=null&&args.length!=0)
		{
			if(AUDIO_DEVICE.equals(args[0]))
			{
				// The ICBC driver is used only when the second argument equals ICBC_DRIVER.
				// Otherwise the plain audio driver is used, and it is connected with an empty
				// string rather than the caller's arguments.
				if(args.length>=2&&args[1]!=null&&args[1].equals(ICBC_DRIVER))
				{
					a = new IcbcDriver();
				}
				if(this.a==null)
				{
					this.a = new AudioDeviceDriver<>();
				}
				return this.a.connect(context,"");

			}else if(BLUETOOTH_DEVICE.equals(args[0])){
				this.a = new BluetoothDriver<>();

				// The whole args array is passed on, so the driver still sees the device type name
				// as its first element.
				return this.a.connect(context,args);

			}else if(USB_DEVICE.equals(args[0])){
				this.a = new UsbDriver<>();

				return this.a.connect(context, args);
			}
		}
		return false;
	}

	@Override
	public Object call(Object[] args) {
		if(a!=null)
		{
			return a.call(args);
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		if(a!=null)
		{
			return a.isConnected();
		}
		return false;
	}

	@Override
	public boolean isAvailable(Object key) {

		if(a!=null)
		{
			return a.isAvailable(key);
		}
		return false;
	}

	@Override
	public boolean release() {
		if(a!=null)
		{
			return a.release();
		}
		return false;
	}
	
	public Object getDelegate() {
		return a;
	}
	
	public static void main(String[] args) {
	}
}
