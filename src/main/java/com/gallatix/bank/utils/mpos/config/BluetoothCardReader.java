/*
 * Runs a card payment on an itron-protocol reader. connectByMac opens the device, and startPayment
 * saves the transaction type, track data and amount before starting a swipe. getPayload later
 * turns those saved fields into the request string through the MposExtendedRequest given to
 * setTransactionResult. For that reason setTransactionResult and startPayment must both run before
 * getPayload. close clears the saved fields and releases the reader, while disconnect stops any
 * search first and then releases.
 */
package com.gallatix.bank.utils.mpos.config;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.bluetooth3.ItronCardReader;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

/**
 * Adapts ItronCardReader to PosDeviceManager. Reader events and connect results reach the UI only as
 * Handler messages: what 0 for shown text, 1 for prompts, 2 for timeout and errors, 3 for connect
 * results, 7 for disconnect.
 */
public class BluetoothCardReader implements PosDeviceManager, DeviceSearchListener {
	/**
	 * Built when the field is initialised, before the constructor body runs, so it already exists
	 * when it is handed to the reader.
	 */
	private CommunicationCallback callback = new CommunicationCallback();
	Context context;
	/**
	 * Only the three-argument constructor sets this; it is passed on to swipeCardWithFlash.
	 */
	private boolean umengEnabled = false;
	/**
	 * Assigned only when the context implements DeviceSearchListener.
	 */
	DeviceSearchListener searchListener;
	Handler handler;
	private ItronCardReader connector;
	/**
	 * Set by setTransactionResult and read by getPayload.
	 */
	private MposExtendedRequest xmlBuilder;
	public BluetoothCardReader(Context c,Handler handler) {
		super();
		this.context = c;
		// The reader gets the handler argument as passed, even when it is null; this class uses a
		// fallback Handler instead.
		connector = new ItronCardReader(context, callback, handler);
		if (handler != null) {
			this.handler = handler;
		} else {
			this.handler = new Handler();
		}
		if (context instanceof DeviceSearchListener) {
			searchListener = (DeviceSearchListener) context;
		}
	}
	/**
	 * Same as the two-argument constructor, but it also sets umengEnabled.
	 */
	public BluetoothCardReader(Context c, Handler handler,boolean enabled){
		super();
		this.context = c;
		umengEnabled = enabled;
		connector = new ItronCardReader(context, callback, handler);
		if (handler != null) {
			this.handler = handler;
		} else {
			this.handler = new Handler();
		}
		if (context instanceof DeviceSearchListener) {
			searchListener = (DeviceSearchListener) context;
		}
	}
	class CommunicationCallback implements CommunicationListener {
		@Override
		public void onTimeout() {
			handler.sendMessage(handler.obtainMessage(2, "蓝牙通信超时"));
		}

		@Override
		public void onError(int code, String msg) {
			// Code -2 becomes a disconnect message (what 7); any other code forwards the reader's
			// text as what 2.
			if (code==-2) {
				handler.sendMessage(handler.obtainMessage(7, "蓝牙设备已断开连接"));
			}else {
				handler.sendMessage(handler.obtainMessage(2, msg));
			}
			
		}

		@Override
		public void onWaitingcard() {
			handler.sendMessage(handler.obtainMessage(1, context
					.getString(R.string.string_input_card)));
		}

		@Override
		public void onWaitingPin() {
			handler.sendMessage(handler.obtainMessage(1, context
					.getString(R.string.string_input_pin)));
		}

		@Override
		public void onWaitingOper() {
			handler.sendMessage(handler.obtainMessage(1, "请刷卡或者插入IC卡"));
		}

		@Override
		public void onShowMessage(String msg) {
			LogFactory.e("onShowMessage", "msg="+msg);
			handler.sendMessage(handler.obtainMessage(0, msg));
		}

		@Override
		public void onICWaitingOper() {
			handler.sendMessage(handler.obtainMessage(1, "IC卡已经插入,请勿拔卡"));
			// An IC card insertion is recorded as a UseCard event.
			recordUseCardEvent();
		}

		@Override
		public void onQueryIcRecord(int result, String msg) {
			
		}

		@Override
		public void onUploadOfflineTradeRecord(int result, String msg) {
			
		}
	}
	
	@Override
	public void deactivate() {
		
	}

	@Override
	public boolean isReady() {
		
		return false;
	}

	@Override
	public void startService() {
		
	}

	@Override
	public String getPayload() {
		LogFactory.e("blue getFinalXml", "money:"+money+"|transType="+transType);
		// The flag is 1 only when transType equals "00" and 0 otherwise, e.g. "31" gives 0; money
		// and trackData are the values saved by startPayment.
		return xmlBuilder.buildRequest(transType.equals("00") ? 1 : 0, money,
				trackData);
	}

	@Override
	public MposType getModel() {
		return MposType.BlueTooth_1;
	}

	@Override
	public void startSearch() {
		
	}

	@Override
	public void stopSearch() {
		if (connector!=null) {
			connector.stopSearchDevices();
		}
	}

	@Override
	public void connectDevice(BluetoothDevice device) {
		
	}

	@Override
	public void connectByMac(String mac) {
		if (connector!=null) {
			// Success and failure are both posted as what 3, so only the message text tells them
			// apart.
			if (connector.openDevice(mac)==0) {
				handler.sendMessage(handler.obtainMessage(3,"设备连接成功"));
			}else {
				handler.sendMessage(handler.obtainMessage(3,"设备连接失败"));
			}
		}
	}

	@Override
	public void setSearchListener(DeviceSearchListener listener) {
		// Discovered devices go to the given listener, and nothing is searched when it is null.
		if (connector!=null&&listener!=null) {
			connector.searchDevices(listener);
		}
	}

	@Override
	public void disconnect() {
		if (connector!=null) {
			connector.stopSearchDevices();
			connector.release();
		}
	}

	@Override
	public void close() {
		// Clears the saved transaction fields, so getPayload needs a new startPayment before it is
		// called again.
		transType = null;
		trackData = null;
		money = null;
		pin = null;
		if (connector!=null) {
			connector.release();
		}
	}

	@Override
	public void setTransactionResult(MposExtendedRequest result) {
		// The builder is stamped with BlueTooth_1 before it is kept for getPayload.
		result.setDeviceType(getModel());
		this.xmlBuilder = result;
		
	}

	@Override
	public void discoverOneDevice(DeviceInfo deviceInfo) {
		
	}

	@Override
	public void discoverComplete() {
		
	}

	@Override
	public void disConnected() {
		
	}

	@Override
	public String makeCommand(String type, String cardNumber, String amount) {
		
		return null;
	}

	@Override
	public void sendCommand(String type, String cardNumber, String amount) {
		
		
	}

	/**
	 * Holds the operator id set by setOperatorId.
	 */
	String pin;
	String trackData;
	String money;
	String transType;

	@Override
	public void startPayment(int signnature, String mTransType,
			String cardCheckResult, String price) {
	
		// Saved here so that getPayload can build the request after the swipe.
		this.transType = mTransType;
		this.trackData = cardCheckResult;
		this.money = price;
		LogFactory.e("blue splashCard", "money="+money);
		connector.swipeCardWithFlash(signnature, mTransType,
				cardCheckResult, price, umengEnabled);
	}
	private void recordUseCardEvent(){
		// This depends only on UmengOemUtil.isAddUmeng(), not on umengEnabled.
		if (UmengOemUtil.isAddUmeng()){
			MobclickAgent.onEvent(context, "UseCard");
		}
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public String getOperatorId() {
		return pin;
	}

	@Override
	public void setOperatorId(String operator) {
		this.pin = operator;
	}

	@Override
	public String readCard() {
		if (connector!=null) {
			// The result of getPsamNumber is not used, and the method always returns null.
			connector.getPsamNumber();
		}
		
		return null;
	}

	@Override
	public void setStateListener(MposRequest listener) {
		
	}
}
