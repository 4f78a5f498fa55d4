/*
 * Implements BleController by forwarding each call unchanged to one BleDeviceManager built in the
 * constructor, so creating an instance binds the BLE service and registers its broadcast receivers
 * at once.
 */
package com.mobile.pos.lib.BLE;

import android.content.Context;

import java.util.List;

public class BleControllerImpl implements BleController {
	
	 /**
	  * Per instance, so each controller keeps its own manager, and each
	  * construction binds and registers receivers again.
	  */
	 private BleDeviceManager deviceManager;
	
    public BleControllerImpl(Context ctx){
    	deviceManager=new BleDeviceManager(ctx);
    }
    
    @Override
    public void stopScan(){
    	deviceManager.stopScan();
    }
    
    @Override
    public void setListener(BleEventListener listener){
    	deviceManager.setListener(listener);
    }
    
    @Override
    public void connect(String deviceAddress){
    	deviceManager.connect(deviceAddress);
    }
    	
    
	@Override
	public void startScan(List<String> devices, long timeout) {
		deviceManager.startScan(devices, timeout);
	}

	@Override
	public byte[] write(byte[] cmd, int timeout) {
			// Blocks the calling thread until a full reply frame arrives, an error broadcast is
			// received, or the timeout passes; in the last two cases the result is null.
			return deviceManager.write(cmd, timeout);
	}

	@Override
	public void disconnect(String deviceAddress) {
		deviceManager.disconnect(deviceAddress);
	}
	
    

}
