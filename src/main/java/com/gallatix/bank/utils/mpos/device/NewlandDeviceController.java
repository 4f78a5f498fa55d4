/*
 * Adapts an audio-jack MPOS driver to the PosDevice interface and reports progress to the UI as
 * Handler messages. powerOn creates and connects the driver and starts listening for headset plug
 * events, whose state decides isDeviceReady. connect undoes this: it unregisters the receiver,
 * releases the driver and clears the session fields. getSerialNumber caches the device KSN,
 * sendPayload stores the transaction fields, and sendSecureCommand must come after it because it
 * reads the stored transaction type. Most statuses go through sendStatus, which drops them once
 * disconnect has cleared the active flag.
 */
package com.gallatix.bank.utils.mpos.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposType;

public class NewlandDeviceController implements PosDevice {
	
	private final String logTag = NewlandDeviceController.class.getSimpleName();
	private static final String DRIVER_CLASS = "com.newland.me.ME3xDriver";
	
	Context context;
	private String deviceSerial;
	
	private Handler handler;
	private String sequenceData;
	private String extraData;
	private String transType;
	/**
	 * Set true by both constructors and false by disconnect, and sendStatus posts nothing while it
	 * is false.
	 */
	private boolean active = false;
    private int channel = 1;
    /**
     * When true, sendPayload stores its fields, posts a not-supported notice and returns before
     * touching the driver.
     */
    private boolean cloudFlash = false;
    
    HeadsetReceiver headsetReceiver;
    
    /**
     * Static, so every instance shares the plug state; it stays false until a plug event with a
     * microphone arrives.
     */
    private static boolean headsetPlugged;

    /**
     * Null until powerOn and again after connect releases it, and each driver call site checks for
     * null first.
     */
    MposDevice driver;
    
    private class HeadsetReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                int state = intent.getExtras().getInt("state");
                int microphone = intent.getExtras().getInt("microphone");
                
                // State 0 means unplugged, state 1 counts as ready only with microphone 1, and any
                // other state leaves the flag and the UI unchanged.
                if (state == 0) {
                	headsetPlugged = false;
                    sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
                } else if (state == 1)
                    if (microphone == 1) {
                    	// Posts the ready warning once per plug; a repeated
                    	// plugged-with-microphone broadcast while already plugged sends nothing.
                    	if(headsetPlugged == false){
                    		headsetPlugged = true;
                    		sendStatus(MposConstants.WarningLevels.WARNING_THREE, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
                    	}
                    }else{
                    	headsetPlugged = false;
                        sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
                        // 非完整3.5mm耳机插头
                    }
            }
        }
    }
    
    private void registerHeadsetReceiver() {
        // Registers at most once, so a second powerOn keeps the existing receiver.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, filter);
        }
    }
    
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            // Clearing the field lets a later powerOn register a fresh receiver.
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    public NewlandDeviceController(Context context, Handler handler, int channel) {
        super();
        this.context = context;
        this.handler = handler;
        this.channel = channel;
        this.active = true;
    }

    public NewlandDeviceController(Context context, Handler handler, int channel,boolean cloudFlash) {
        super();
        this.context = context;
        this.handler = handler;
        this.channel = channel;
        this.active = true;
        this.cloudFlash = cloudFlash;
    }

	@Override
	public MposType getDeviceModel() {
		return MposType.XDL;
	}

	@Override
	public boolean isDeviceReady() {
        return headsetPlugged;
    }

	@Override
	public void powerOn() {
		connectDriver();
		registerHeadsetReceiver();
	}
	
	@Override
	public void powerOff() {
		
    }
	
	@Override
	public boolean isCardInserted() {
		// Reports only whether a driver exists: true after powerOn, false after connect.
		if (driver == null) {
			return false;
		}
		return true;
	}

	@Override
	public void reset() {
		cancelCommand();
	}

	@Override
	public void connect() {
		// This is the teardown path: the receiver goes first, then the driver, then the session
		// fields and the active flag.
		unregisterHeadsetReceiver();
		releaseDriver();
		disconnect();
	}

	@Override
	public void disconnect() {
		deviceSerial = null;
    	sequenceData = null;
    	extraData = null;
    	transType = null;
    	
    	active = false;
	}

	@Override
	public String getSerialNumber() {
		// The method always returns null. The KSN reaches the UI as message code 6 and is cached
		// in deviceSerial, which getFirmwareVersion and sendPayload read later.
		if (checkDriverAvailable()) {
			DeviceInfo deviceInfo = driver.getDeviceInfo();
			if (deviceInfo!=null) {
				LogFactory.e("", "deviceInfo="+deviceInfo.getKSN());
    			deviceSerial = deviceInfo.getKSN();
    			sendStatus(6, deviceInfo.getKSN());
			}else {
            	sendStatus(MposConstants.StatusLevels.STATUS_ONE, "");
			}
		}else {
        	sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
		}
		return null;
	}

	@Override
	public String getFirmwareVersion() {
		return deviceSerial;
	}

	@Override
	public void sendPayload(String pid, String phone, String ip) {
		// The fields are stored before the cloudFlash check, so they are set even when this call
		// returns early.
		this.transType = pid;
    	this.sequenceData = phone;
    	this.extraData = ip;
    	if(cloudFlash){
    		// Posted straight to the handler, so unlike sendStatus it is sent even when active is
    		// false.
    		handler.sendMessage(handler.obtainMessage(MposConstants.InfoLevels.INFO_TWO,
    				ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
    		return;
    	}
    	LogFactory.d("", "");
    	sendStatus(MposConstants.InfoLevels.INFO_TWO, 
    			context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
    	if (checkDriverAvailable()) {
    		try {
    			 driver.setDeviceParam(deviceSerial, this.extraData);
             } catch (Exception e) {
                 e.printStackTrace();
                 LogFactory.e("", "");
                 sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.string_unlegal_device));
             }
		}else {
        	sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
		}
	}

	@Override
	public void sendSecureCommand(String account, String extraData, String transType) {
		LogFactory.e("getXmlByPin", "money=" + transType + "|mTransType=" + this.transType);
        // A stored transType of "31" keeps payType 0x00 and any other value sets 0x01. A null
        // stored transType throws, so sendPayload must run first.
        int payType = 0x00;
		if (driver == null) {
			sendStatus(MposConstants.StatusLevels.STATUS_ONE, ValueUtil.getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
			return;
		}
		if(!this.transType.equals("31")){
			payType = 0x01;
		}
		MposRequest request = driver.getTransactionPacker();
        // The transType argument goes into the request, while the stored field only picks payType.
        // The result is posted with message code 5.
        String requestString = request.buildRequest(payType, transType, sequenceData, deviceSerial, account, extraData);
        sendStatus(5, requestString);
	}

	@Override
	public String calculateMac(String data, String random, String key) {
		return null;
	}
	
	/**
	 * 检查设备是否可用
	 */
	private boolean checkDriverAvailable() {
    	// A null driver gives false and a connected driver gives true; otherwise open is tried
    	// once, and any exception gives false.
    	boolean available = false;
    	if (driver == null) {
    		return available;
    	}
    	if (driver.isConnected()) {
    		available = true;
    	}else {
    		try {
    			driver.open();
    			available = true;
            } catch (Exception e) {
                e.printStackTrace();
                available = false;
                return available;
            }
		}
		return available;
    }

	private void connectDriver() {

		AudioPortV100ConnParams params = new AudioPortV100ConnParams();
		
		// Each call creates a fresh driver with the handler and overwrites the previous reference.
		driver = DeviceFactory.create(DRIVER_CLASS, handler);
		
		driver.connect(context, DRIVER_CLASS, params, new DeviceEventListener<ConnectionCloseEvent>() {

			@Override
			public void onEvent(ConnectionCloseEvent event, Handler handler) {
				// Close events are only logged, and the driver field and UI stay unchanged.
				if (event.isSuccess()) {
					LogFactory.e("", "用户主动断开连接");
				}
				if (event.isFailed()) {
					LogFactory.e("", "设备异常断开");
				}
				
			}

			@Override
			public Handler getUIHandler() {
				return null;
			}
		});
	}

	private void disconnectDriver() {
		if (driver!=null&&driver.isConnected()) {
			driver.reset();
		}
	}
	
	private void cancelCommand() {
		if (driver!=null&&driver.isConnected()) {
			try {
				driver.stopTransaction();
				LogFactory.e("", "撤销指令成功");
            } catch (Exception e) {
                e.printStackTrace();
                LogFactory.e("", "");
            }
		}
    }

	private void releaseDriver() {
		if (driver != null) {
			// Disconnects before dropping the reference, so later null checks see no driver.
			driver.disconnect();
			driver = null;
		}
	}
	
	private void sendStatus(int status, String message) {
        // The message's what is the status code and its obj is the text.
        if (active)
            handler.sendMessage(handler.obtainMessage(status, message));
    }

}
