/*
 * Drives an itron-protocol card reader through a payment. connectByMac opens the device, and
 * startPayment stores the transaction type, track data and amount before starting a swipe. The
 * reader's callbacks return through the inner listener as Handler messages. When sendCommand later
 * receives the PIN and w1w2 values, it joins them with the stored fields and the operator id
 * through the MposRequest given to setStateListener. For that reason setStateListener and
 * startPayment must run before sendCommand.
 */
package com.gallatix.bank.utils.mpos.aishua;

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
 * Adapts ItronCardReader to PosDeviceManager, posting reader events to the Handler. The request is
 * delivered as a what 6 message from sendCommand, not through getPayload.
 */
public class AishuaCardReader implements DeviceSearchListener,
		PosDeviceManager {
	/**
	 * Receives every status message; after construction it is never null, because a new Handler is
	 * made when none is passed.
	 */
	Handler handler;
	/**
	 * Only the three-argument constructor sets this; it is passed through unchanged to
	 * swipeCardWithFlash.
	 */
	private boolean umengEnabled = false;
	/**
	 * Assigned only when the context itself implements DeviceSearchListener.
	 */
	DeviceSearchListener searchListener;
	private CommunicationCallback callback = new CommunicationCallback();

	/**
	 * Set by setStateListener and read by sendCommand to build the request; it stays null until
	 * setStateListener runs.
	 */
	private MposRequest xmlBuilder;
	Context context;
	private ItronCardReader connector;

	public AishuaCardReader(Context context, Handler handler) {
		super();
		this.context = context;
		// The reader gets the handler argument as passed, even when it is null, while this class
		// falls back to its own Handler below.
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
	 * Same as the two-argument constructor, except that it also sets umengEnabled.
	 */
	public AishuaCardReader(Context context, Handler handler,boolean enabled) {
		super();
		this.context = context;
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

	@Override
	public String getPayload() {
		return null;
	}

	@Override
	public MposType getModel() {
		return MposType.Aishua_i21bv;
	}

	@Override
	public void startSearch() {

	}

	@Override
	public void stopSearch() {
		if (connector != null) {
			connector.stopSearchDevices();
		}
	}

	@Override
	public void connectDevice(BluetoothDevice device) {

	}

	@Override
	public void connectByMac(String mac) {
		if (connector != null) {
			// A return of 0 counts as connected and posts what 3; any other value posts what 2
			// with the failure text.
			if (connector.openDevice(mac) == 0) {
				handler.sendMessage(handler.obtainMessage(3, "设备连接成功"));
			} else {
				handler.sendMessage(handler.obtainMessage(2, "设备连接失败"));
			}
		}
	}

	@Override
	public void deactivate() {

	}

	@Override
	public void setSearchListener(DeviceSearchListener listener) {
		// A search starts only for a non-null listener, and discovered devices go to that
		// listener, not to this object.
		if (connector != null && listener != null) {
			connector.searchDevices(listener);
		}
	}

	@Override
	public void disconnect() {
		if (connector != null) {
			connector.stopSearchDevices();
			connector.release();
		}
	}

	@Override
	public void close() {
		// Clearing transType means a later sendCommand without a new startPayment takes the error
		// branch.
		transType = null;
		trackData = null;
		money = null;
		pin = null;
		if (connector != null) {
			connector.release();
		}
	}

	@Override
	public void setTransactionResult(MposExtendedRequest result) {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void startService() {

	}
	
	@Override
	public String readCard() {
		if (connector != null) {
			// The value getPsamNumber returns is not used, and this method always returns null.
			connector.getPsamNumber();
		}
		return null;
	}
	/**
	 * Holds the operator id from setOperatorId, not the PIN argument that sendCommand receives.
	 */
	String pin;
	String trackData;
	String money;
	String transType;
	@Override
	public String getOperatorId() {
		return pin;
	}
	@Override
	public void setOperatorId(String code) {
		this.pin = code;
	}
	@Override
	public void startPayment(int signnature, String mTransType,
			String cardCheckResult, String price) {

		// Saved before the swipe starts, so that sendCommand can build the request from them once
		// the PIN arrives.
		this.transType = mTransType;
		this.trackData = cardCheckResult;
		this.money = price;
		LogFactory.e("blue splashCard", "money="+money);
		connector.swipeCardWithFlash(signnature, mTransType, cardCheckResult, price, umengEnabled);
	}
	@Override
	public String makeCommand(String type, String cardNumber, String amount) {
		return null;
	}
	@Override
	public void sendCommand(String pin, String w1w2, String amount) {
		LogFactory.e("getXmlByPin", "money="+amount+"|mTransType="+transType);
		// A null transType means startPayment has not run since construction or since the last
		// close.
		if (transType != null) {
			// The flag is 0 only for transType "31" and 1 otherwise, e.g. "00" gives 1; the amount
			// comes from this call, not from the stored money field.
			handler.sendMessage(handler.obtainMessage(6, xmlBuilder
					.buildRequest(!transType.equals("31") ? 1 : 0, amount,
							trackData, this.pin, pin, w1w2)));
		} else {
			handler.sendMessage(handler.obtainMessage(1, "刷卡异常，请重新操作"));
			// A failed send is still recorded as a UseCard event.
			recordUseCardEvent();
		}
		
	}
	@Override
	public void setStateListener(MposRequest listener) {
		// The builder is stamped with this reader's model before it is kept.
		listener.setDeviceType(getModel());
		this.xmlBuilder = listener;
	}

	private void recordUseCardEvent(){
		// This depends only on UmengOemUtil.isAddUmeng(), not on the umengEnabled field.
		if (UmengOemUtil.isAddUmeng()){
			MobclickAgent.onEvent(context, "UseCard");
		}
	}

	/**
	 * Turns reader callbacks into Handler messages: what 0 for text to show, 1 for prompts, 2 for
	 * timeouts and errors, 7 for a disconnect; sendMessage queues each one to the Handler's
	 * thread.
	 */
	class CommunicationCallback implements CommunicationListener {
		@Override
		public void onTimeout() {
			handler.sendMessage(handler.obtainMessage(2, "蓝牙通信超时"));
		}

		@Override
		public void onError(int code, String msg) {
			// Code -2 is reported as a disconnect (what 7); any other code passes the reader's own
			// message on as what 2.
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
			// Inserting an IC card counts as a UseCard event.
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
	public void discoverOneDevice(DeviceInfo deviceInfo) {
	}

	@Override
	public void discoverComplete() {

	}

	@Override
	public void disConnected() {

	}

}
