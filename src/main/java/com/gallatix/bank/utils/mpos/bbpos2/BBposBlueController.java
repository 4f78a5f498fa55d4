/*
 * Adapts a WisePad card reader, driven through WisePadController, to the app's PosDeviceManager
 * contract, and turns the reader's asynchronous callbacks into Messages posted on the supplied
 * Handler. startService must run first: it creates the inner listener and obtains the controller.
 * After that, startSearch, connectDevice, readCard and startPayment issue commands whose answers
 * come back through WisePadListener. A payment goes from startPayment into checkCard and then to
 * onReturnCheckCardResult, which either starts an EMV session for chip cards or builds an
 * MposExtendedRequest from swiped tracks and asks for a PIN; the finished request is posted with
 * what 5 and later read by getPayload. The listening flag gates most messages: startService raises
 * it and deactivate, which close also calls, clears it.
 */
package com.gallatix.bank.utils.mpos.bbpos2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.ConnectionMode;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class BBposBlueController implements PosDeviceManager {
	final String tag = BBposBlueController.class.getSimpleName();
	/**
	 * 读卡方式：1 走完整EMV流程，2 只读取卡号
	 */
	private int cardReadMode = 1;
	/**
	 * The SDK controller is null until startService runs and again after close; most command
	 * methods check it for null, but startPayment and the listener callbacks call it directly.
	 */
	private WisePadController wisePadController;
	private WisePadListener listener;
	private Handler handler;
	/**
	 * Filled by setTransactionResult or built in the card callbacks, then completed by
	 * onReturnPinEntryResult and read by getPayload; deactivate resets it to null.
	 */
	private MposExtendedRequest transData;// 此成员变量是用于内部的业务逻辑
	private boolean devicePlugged = false;
	/**
	 * True from startService until deactivate; while false, sendMessage and the device-list
	 * callbacks post nothing, though the no-cloud-flash notice in onReturnCheckCardResult still
	 * goes out.
	 */
	private boolean listening = false;
	/**
	 * Payment context saved by startPayment; transType picks the flag in getPayload and the amount
	 * in onRequestSetAmount.
	 */
	private String transType;
	private String pan;
	private String money;
	/**
	 * Holds the first non-empty KSN reported by onReturnDeviceInfo, or a value given to
	 * setOperatorId; getOperatorId returns it.
	 */
	private String deviceSerial;
	/**
	 * Read only by onRequestFinalConfirm, which confirms the final EMV step while this is false.
	 */
	private boolean pinCanceled = false;
	/**
	 * Chosen in startPayment and reused in the startEmv options, so the EMV session keeps the same
	 * mode.
	 */
	private CheckCardMode checkCardMode;
	/**
	 * Passed to scanBTv2 by startSearch together with the value 45.
	 */
	final String[] deviceNames = new String[] { "WisePad", "WP", "MPOS", "M360", "M368" };
	final int bluetoothVersion;

	List<BluetoothDevice> devices;
	Context context;

	/**
	 * Leaves noCloudFlash false, so every card result is processed; context is used for string
	 * resources and analytics, and handler receives every posted message.
	 */
	public BBposBlueController(Context context, Handler handler, int cardReadMode) {
		this.bluetoothVersion = 2;
		this.context = context;
		this.handler = handler;
		this.cardReadMode = cardReadMode;
	}


	/**
	 * When true, onReturnCheckCardResult answers every card result with a not-supported notice
	 * under what 2 and starts no further step.
	 */
	private boolean noCloudFlash = false;

	/**
	 * Same as the three-argument constructor, but lets the caller set noCloudFlash.
	 */
	public BBposBlueController(Context context, Handler handler, int cardReadMode, boolean noCloudFlash) {
		this.bluetoothVersion = 2;
		this.context = context;
		this.handler = handler;
		this.noCloudFlash = noCloudFlash;
		this.cardReadMode = cardReadMode;
	}


	@Override
	public MposType getModel() {
		return MposType.BBposBlue;
	}

	@Override
	public boolean isConnected() {
		return devicePlugged;
	}

	@Override
	public void startService() {
		// Enables message forwarding and builds a fresh listener; the controller is obtained with
		// that listener, so every later callback lands in WisePadListener.
		listening = true;
		listener = new WisePadListener();
		wisePadController = WisePadController.getInstance(context, listener);
	}

	@Override
	public boolean isReady() {
		// True once startService has run and until close nulls both references.
		return listener != null && wisePadController != null;
	}

	@Override
	public void startSearch() {
		// Starts a Bluetooth v2 scan; found devices reach the handler through
		// onBTv2DeviceListRefresh as what 10.
		if (wisePadController != null) {
			wisePadController.scanBTv2(deviceNames, 45);
		}
	}

	@Override
	public void close() {
		if (wisePadController != null) {
			// Tears down whichever link the controller reports and then resets it; any other mode
			// goes straight to the reset. For example, a Bluetooth v4 link is closed with
			// disconnectBTv4 before resetWisePadController.
			ConnectionMode mode = wisePadController.getConnectionMode();
			if (mode == ConnectionMode.BLUETOOTH_2) {
				wisePadController.stopBTv2();
			} else if (mode == ConnectionMode.BLUETOOTH_4) {
				wisePadController.disconnectBTv4();
			} else if (mode == ConnectionMode.AUDIO) {
				wisePadController.stopAudio();
			}
			wisePadController.resetWisePadController();
			// Nulling the controller makes isReady false and turns the null-checked command
			// methods into no-ops until startService runs again.
			wisePadController = null;
		}
		listener = null;
		// deactivate clears the payment fields and stops message forwarding, even when no
		// controller existed.
		deactivate();
	}

	@Override
	public void deactivate() {
		// Clears per-payment state but keeps the controller and listener; callbacks still arrive,
		// but listening goes false, so they no longer reach the handler.
		transType = null;
		pan = null;
		money = null;
		deviceSerial = null;
		transData = null;
		listening = false;
	}

	@Override
	public String readCard() {
		// Returns null at once; the device info arrives later in onReturnDeviceInfo, which stores
		// the serial and posts it under what 4.
		if (wisePadController != null) {
			wisePadController.getDeviceInfo();
		}
		return null;
	}

	@Override
	public String getOperatorId() {
		// Null until onReturnDeviceInfo or setOperatorId supplies a value, and null again after
		// deactivate.
		return deviceSerial;
	}

	@Override
	public void startPayment(int type, String transType, String pan, String money) {
		// The stored values are read later: money by onRequestSetAmount and getPayload, transType
		// by both, pan by getPayload. startService must have run, since the controller is used
		// here without a null check.
		this.transType = transType;
		this.pan = pan;
		this.money = MoneyUtil.showMoneyWithPoint(money);
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		checkCardMode = CheckCardMode.SWIPE_OR_INSERT;
		params.put("checkCardMode", checkCardMode);
		// The card result arrives in onReturnCheckCardResult.
		wisePadController.checkCard(params);
	}

	@Override
	public void connectByMac(String mac) {

	}

	@Override
	public void setSearchListener(DeviceSearchListener listener) {
		// 不需要
	}

	@Override
	public void connectDevice(BluetoothDevice device) {
		if (wisePadController != null) {

			// Success arrives as onBTv2Connected, which sets devicePlugged and posts under what 3.
			wisePadController.startBTv2(device);
		}

	}

	@Override
	public void disconnect() {

		if (wisePadController != null) {
			// Only the Bluetooth v2 scan is stopped here; close is the method that ends an open
			// connection.
			wisePadController.stopScanBTv2();
		}
	}

	@Override
	public void setTransactionResult(MposExtendedRequest request) {
		// Lets the caller supply or replace the request that getPayload builds from.
		transData = request;
	}

	@Override
	public void sendCommand(String title, String message, String extra) {
		// do nothing.
	}

	@Override
	public String getPayload() {
		LogFactory.e("blue getFinalXml", "money:" + money + "|transType=" + transType);
		// The flag is 1 when transType is "00" and 0 otherwise; for example, transType "31" gives
		// 0. Returns null when no request has been built or set, including after deactivate.
		if (transData != null) {
			return transData.buildRequest("00".equals(transType) ? 1 : 0, money, pan);
		}
		return null;
	}

	@Override
	public void setOperatorId(String operatorId) {
		this.deviceSerial = operatorId;
	}

	@Override
	public String makeCommand(String title, String message, String extra) {
		return null;
	}

	@Override
	public void stopSearch() {
		// do nothing.
	}

	private void sendMessage(int which, String statusEN) {
		// Posts a String payload under the given what code, only while listening. In this class,
		// what 1 carries error and status texts, 2 prompts, 3 connection notices, 4 the device
		// serial and 5 card numbers; request objects under 5 and device lists under 10 go straight
		// through handler with their own listening check.
		if (listening) {
			handler.sendMessage(handler.obtainMessage(which, statusEN));
		}
	}

	@Override
	public void setStateListener(MposRequest l) {

	}

	/**
	 * Receives every controller callback for the instance created in startService; it reads and
	 * writes the outer fields directly, so state such as transData and devicePlugged is shared
	 * with the command methods.
	 */
	class WisePadListener implements WisePadControllerListener {

		@Override
		public void onAudioDeviceNotFound() {
			LogFactory.e(tag, "onAudioDeviceNotFound");
		}

		@Override
		public void onBTv2Connected(BluetoothDevice device) {
			LogFactory.e(tag, "onBTv2Connected");
			devicePlugged = true;
			sendMessage(3, "设备连接成功");
		}

		@Override
		public void onBTv2Detected() {
			LogFactory.e(tag, "onBTv2Detected");
		}

		@Override
		public void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices) {
			LogFactory.e(tag, "onBTv2DeviceListRefresh");

			if (listening) {
				// Posted under what 10 with the device list itself as the payload, for the caller
				// to choose from and pass to connectDevice.
				handler.sendMessage(handler.obtainMessage(10, foundDevices));
			}
		}

		@Override
		public void onBTv2DeviceNotFound() {
			LogFactory.e(tag, "onBTv2DeviceNotFound");
		}

		@Override
		public void onBTv2Disconnected() {
			LogFactory.e(tag, "onBTv2Disconnected");
			devicePlugged = false;
			// Disconnection is reported under what 7 with a localized text.
			sendMessage(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));

		}

		@Override
		public void onBTv2ScanStopped() {
			LogFactory.e(tag, "onBTv2ScanStopped");

		}

		@Override
		public void onBTv2ScanTimeout() {
			LogFactory.e(tag, "onBTv2ScanTimeout");
		}

		@Override
		public void onBTv4Connected() {
			LogFactory.e(tag, "onBTv4Connected");
			// Bluetooth v4 connection posts the same what 3 text as the v2 case.
			sendMessage(3, "设备连接成功");
		}

		@Override
		public void onBTv4DeviceListRefresh(List<BluetoothDevice> foundDevices) {
			LogFactory.d(tag, "onBTv4DeviceListRefresh");
			if (listening) {
				handler.sendMessage(handler.obtainMessage(10, foundDevices));
			}

		}

		@Override
		public void onBTv4Disconnected() {
			LogFactory.d(tag, "onBTv4Disconnected");
			sendMessage(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
		}

		@Override
		public void onBTv4ScanStopped() {
			LogFactory.d(tag, "onBTv4ScanStopped");
		}

		@Override
		public void onBTv4ScanTimeout() {
			LogFactory.e(tag, "onBTv4ScanTimeout");
		}

		@Override
		public void onBatteryLow(BatteryStatus batteryStatus) {
			LogFactory.e(tag, "onBatteryLow");

		}

		@Override
		public void onDevicePlugged() {
			// isConnected reports this flag. It changes on plug and unplug callbacks and on
			// Bluetooth v2 connect and disconnect.
			devicePlugged = true;
			sendMessage(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));

		}

		@Override
		public void onDeviceUnplugged() {
			devicePlugged = false;
			// Unplugging is reported under what 1, the same code the error texts use.
			sendMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
		}

		@Override
		public void onError(Error error, String errorMessage) {
			// Each listed error becomes its own localized text under what 1, and any error not
			// listed falls to the generic text at the end; for example, Error.TIMEOUT posts the
			// device-no-response string.
			if (error == Error.CMD_NOT_AVAILABLE) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_command_not_available));
			} else if (error == Error.TIMEOUT) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_device_no_response));
			} else if (error == Error.DEVICE_RESET) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_device_reset));
			} else if (error == Error.UNKNOWN) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_unknown_error));
			} else if (error == Error.DEVICE_BUSY) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_device_busy));
			} else if (error == Error.INPUT_OUT_OF_RANGE) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_out_of_range));
			} else if (error == Error.INPUT_INVALID_FORMAT) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_invalid_format));
			} else if (error == Error.INPUT_ZERO_VALUES) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_zero_values));
			} else if (error == Error.INPUT_INVALID) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_input_invalid));
			} else if (error == Error.CASHBACK_NOT_SUPPORTED) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_cashback_not_supported));
			} else if (error == Error.CRC_ERROR) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_crc_error));
			} else if (error == Error.COMM_ERROR) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_comm_error));
			} else if (error == Error.FAIL_TO_START_AUDIO) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
			} else if (error == Error.FAIL_TO_START_BTV4) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_fail_to_start_bluetooth_v4));
			} else if (error == Error.BTV4_ALREADY_STARTED) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_already_started));
			} else if (error == Error.BTV4_NOT_SUPPORTED) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_not_supported));
			} else if (error == Error.COMM_LINK_UNINITIALIZED) {
				LogFactory.e(tag, "Error.COMM_LINK_UNINITIALIZED  对象已经被释放，error不上送");
				// 不向上送, 对象已经被释放
			} else {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
			}

		}

		@Override
		public void onPrintDataCancelled() {
		}

		@Override
		public void onPrintDataEnd() {

		}

		@Override
		public void onRequestAdviceProcess(String tlv) {
			LogFactory.e(tag, "onRequestAdviceProcess");
		}

		@Override
		public void onRequestCheckServerConnectivity() {
			LogFactory.e(tag, "onRequestCheckServerConnectivity");

		}

		@Override
		public void onRequestClearDisplay() {
			LogFactory.e(tag, "onRequestClearDisplay");
		}

		@Override
		public void onRequestDisplayText(DisplayText displayText) {
			LogFactory.e(tag, "onRequestDisplayText:" + displayText);
		}

		@Override
		public void onRequestFinalConfirm() {
			LogFactory.e(tag, "onRequestFinalConfirm  isPinCanceled = " + pinCanceled);
			// The device waits for this answer before finishing the EMV session; the value sent is
			// the negation of pinCanceled.
			if (!pinCanceled) {
				wisePadController.sendFinalConfirmResult(true);
			} else {
				wisePadController.sendFinalConfirmResult(false);
			}

		}

		@Override
		public void onRequestInsertCard() {
			LogFactory.d(tag, "onRequestInsertCard");

		}

		@Override
		public void onRequestOnlineProcess(String tlvData) {
			// Decodes the TLV from the EMV session into named fields and copies every entry into
			// sortedMap under the same key; the lookups below read sortedMap, except the tag 99
			// value, which is read from decodeData.
			Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlvData);
			Object[] keyArray = decodeData.keySet().toArray();
			HashMap<String, Object> sortedMap = new HashMap<String, Object>();
			Arrays.sort(keyArray);
			String content = "";
			for (Object key : keyArray) {
				String value = decodeData.get(key);
				sortedMap.put((String) key, value);
				content += key + ": " + value + "\n";
			}
			// encTrack2Eq supplies the track data, encTrack2EqRandomNumber its random number and
			// maskedPAN the card number, which fills all three PAN slots of the request.
			String track2 = (String) sortedMap.get("encTrack2Eq");
			String ksn = (String) sortedMap.get("onlineMessageKsn");
			// A 20-character KSN keeps only its first 16 characters; a value of 16 or fewer
			// characters is kept as is.
			if (ksn != null && ksn.length() > 16) {
				ksn = ksn.substring(0, 16);
			}
			String encoded = (String) sortedMap.get("encTrack2EqRandomNumber");
			String card = (String) sortedMap.get("maskedPAN");

			String cardDate = (String) sortedMap.get("5F24");
			// A six-character tag 5F24 value keeps its first four characters; a missing tag leaves
			// null, which is handled next.
			if (cardDate != null && cardDate.length() > 4) {
				cardDate = cardDate.substring(0, 4);
			}

			// Returning here skips the code below, so the online result is sent before returning.
			if (cardDate == null) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
				recordUmengEvent();
				wisePadController.sendOnlineProcessResult("8A023030");
				return;
			}

			String onlineMessage = (String) sortedMap.get("encOnlineMessage");
			String snr = (String) sortedMap.get("5F34");
			String pin = decodeData.get("99");
			// Hex strings become bytes at two characters per byte, so a 4-character value gives 2
			// bytes; an absent tag yields null instead of failing.
			byte[] snrData = (snr != null ? HexUtil.hexToBytes(snr) : null);
			byte[] iccData = (onlineMessage != null ? HexUtil.hexToBytes(onlineMessage) : null);
			LogFactory.d(tag, "onReturnBatchData PAN=" + card);
			// 检查参数的有效性
			if (StringUtil.isEmpty(track2) || StringUtil.isEmpty(card) || StringUtil.isEmpty(cardDate) || StringUtil.isEmpty(snr)) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
				recordUmengEvent();
			} else {
				String pinRandomNumber;
				// When the tag 99 value exists, it travels with the track random number as its
				// random number; otherwise both become empty strings, so the request never
				// receives null PIN fields.
				if (StringUtil.isNotEmpty(pin)) {
					pinRandomNumber = encoded;
				} else {
					pin = "";
					pinRandomNumber = "";
				}
				// 1: chip card data
				transData = new MposExtendedRequest("", ksn, track2, 0, 24, 0, encoded, card, card, cardDate, null, null, 1,
						snrData, iccData, pin, pinRandomNumber, card, false);
				transData.setDeviceType(MposType.BBposBlue);
				// Posted as the request object under what 5, the same code used for swiped-card
				// requests.
				if (listening) {
					handler.sendMessage(handler.obtainMessage(5, transData));
				}
			}
			// Every path that reaches this line, valid or not, answers the device with the same
			// fixed online result.
			wisePadController.sendOnlineProcessResult("8A023030");
		}

		@Override
		public void onRequestPinEntry(PinEntrySource pinEntrySource) {
			// Only keypad PIN entry produces a prompt under what 2; other sources are only
			// awaited.
			if (pinEntrySource == PinEntrySource.KEYPAD) {
				sendMessage(2, ValueUtil.getString(R.string.bbpos_enter_pin));
			}

		}

		@Override
		public void onRequestPrintData(int index, boolean reprint) {

		}

		@Override
		public void onRequestReferProcess(String referPan) {
			LogFactory.e(tag, "onRequestReferProcess");
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> appList) {
			LogFactory.e(tag, "onRequestSelectApplication");
		}

		@Override
		public void onRequestSetAmount() {

			// The amount sent is the stored money string as is, or a fixed 10.00 when transType is
			// "31"; every call also sends cashback 0.00 and currency code 156.
			TransactionType transactionType = TransactionType.GOODS;
			CurrencyCharacter[] currencyCharacters = { CurrencyCharacter.YUAN };
			String money2 = money;
			if ("31".equals(transType)) {
				money2 = "10.00";
			}
			LogFactory.d(tag, "onRequestSetAmount money=" + money2);
			// The outcome is only logged; no message reaches the handler either way.
			if (wisePadController.setAmount(money2, "0.00", "156", transactionType, currencyCharacters)) {
				LogFactory.d(tag, "onRequestSetAmount   sucessed");
			} else {
				LogFactory.d(tag, "onRequestSetAmount   failed");
			}
		}

		@Override
		public void onRequestTerminalTime() {
			LogFactory.e(tag, "onRequestTerminalTime");
			// The pattern yields 12 digits, two each for the year, month, day, hour, minute and
			// second of the phone clock.
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String terminalTime = df.format(Calendar.getInstance().getTime());
			wisePadController.sendTerminalTime(terminalTime);

		}

		@Override
		public void onRequestVerifyID(String idData) {
			LogFactory.e(tag, "onRequestVerifyID");

		}

		@Override
		public void onReturnAmount(Hashtable<String, String> amountData) {
			LogFactory.e(tag, "onReturnAmount");
		}

		@Override
		public void onReturnAmountConfirmResult(boolean confirmed) {
			LogFactory.d(tag, "onReturnAmountConfirmResult");
		}

		@Override
		public void onReturnApduResult(boolean success, String apdu, int apduLength) {

		}

		@Override
		public void onReturnApduResultWithPkcs7Padding(boolean success, String apdu) {

		}

		@Override
		public void onReturnBatchData(String tlvData) {
			// Decodes the batch TLV the same way as the online-process callback, takes the KSN
			// from batchKsn trimmed to 16 characters, and on a missing tag 5F24 posts the generic
			// error and records the card-use event.
			Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlvData);
			Object[] keyArray = decodeData.keySet().toArray();
			HashMap<String, Object> sortedMap = new HashMap<String, Object>();
			Arrays.sort(keyArray);
			String content = "";
			for (Object key : keyArray) {
				String value = decodeData.get(key);
				sortedMap.put((String) key, value);
				content += key + ": " + value + "\n";
			}
			String track2 = (String) sortedMap.get("encTrack2Eq");
			String ksn = (String) sortedMap.get("batchKsn");
			if (ksn != null && ksn.length() > 16) {
				ksn = ksn.substring(0, 16);
			}
			String encoded = (String) sortedMap.get("encTrack2EqRandomNumber");
			String card = (String) sortedMap.get("maskedPAN");

			String cardDate = (String) sortedMap.get("5F24");
			if (cardDate != null && cardDate.length() > 4) {
				cardDate = cardDate.substring(0, 4);
			}

			if (cardDate == null) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
				recordUmengEvent();
				return;
			}

			String encBatchMessage = (String) sortedMap.get("encBatchMessage");
			String snr = (String) sortedMap.get("5F34");
			String pin = decodeData.get("99");
			byte[] snrData = (snr != null ? HexUtil.hexToBytes(snr) : null);
			byte[] iccData = (encBatchMessage != null ? HexUtil.hexToBytes(encBatchMessage) : null);
			LogFactory.d(tag, "onReturnBatchData PAN=" + card);
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean canceled) {
			LogFactory.e(tag, "onReturnCancelCheckCardResult:" + canceled);

			// Only a successful cancel is reported; a false result posts nothing.
			if (canceled) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_cancel_checkcard));
			}
		}

		@Override
		public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
			// This check comes before all others, so with noCloudFlash set even swipes and chip
			// cards get only the notice; it posts through the handler directly and ignores
			// listening.
			if (noCloudFlash) { // 不支持云闪付
				handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
				return;
			}
			// Every result except ICC and MCR ends the attempt with a text under what 1, and most
			// also record the card-use event; a result not listed here posts nothing.
			if (checkCardResult == CheckCardResult.NONE) {// nothing detected
				sendMessage(1, ValueUtil.getString(R.string.bbpos_no_card_detected));
			} else if (checkCardResult == CheckCardResult.ICC) {// emv card inserted
				LogFactory.d(tag, "CheckCardResult.ICC === ic卡");
				recordUmengEvent();
				sendMessage(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
				// The timeouts go as the string 45 and reuse checkCardMode from startPayment; the
				// terminal time uses the same 12-digit pattern as onRequestTerminalTime.
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
				String terminalTime = df.format(Calendar.getInstance().getTime());
				Hashtable<String, Object> optionsHashtable = new Hashtable<String, Object>();
				optionsHashtable.put("terminalTime", terminalTime);
				optionsHashtable.put("checkCardTimeout", "45");
				optionsHashtable.put("setAmountTimeout", "45");
				optionsHashtable.put("selectApplicationTimeout", "45");
				optionsHashtable.put("finalConfirmTimeout", "45");
				optionsHashtable.put("onlineProcessTimeout", "45");
				optionsHashtable.put("pinEntryTimeout", "45");
				optionsHashtable.put("emvOption", EmvOption.START);
				optionsHashtable.put("checkCardMode", checkCardMode);
				// Mode 1 continues with a full EMV session whose data arrives in
				// onRequestOnlineProcess; mode 2 asks only for the card number, which is answered
				// in onReturnEmvCardNumber. Any other mode stops after the what 8 notice.
				if (cardReadMode == 1) {
					// 1 走完整EMV流程
					wisePadController.startEmv(optionsHashtable);
				} else if (cardReadMode == 2) {
					// 2 只读取卡号
					wisePadController.getEmvCardNumber();
				}
			} else if (checkCardResult == CheckCardResult.NOT_ICC) {// magnetic stripe card inserted
				sendMessage(1, ValueUtil.getString(R.string.bbpos_card_inserted));
				recordUmengEvent();
			} else if (checkCardResult == CheckCardResult.BAD_SWIPE) {// bad swipe
				sendMessage(1, ValueUtil.getString(R.string.bbpos_bad_swipe));
				recordUmengEvent();
			} else if (checkCardResult == CheckCardResult.MCR) {// magstripe card swiped
				String formatID = decodeData.get("formatID");
				String maskedPAN = decodeData.get("maskedPAN");
				// This local pan, read from the PAN field, shadows the payment field of the same
				// name within this branch.
				String pan = decodeData.get("PAN");
				String expiryDate = decodeData.get("expiryDate");
				String cardHolderName = decodeData.get("cardholderName");
				String ksn = decodeData.get("ksn");
				String serviceCode = decodeData.get("serviceCode");

				String encTracks = decodeData.get("encTracks");
				String encTrack1 = decodeData.get("encTrack1");
				String encTrack2 = decodeData.get("encTrack2");
				String encTrack3 = decodeData.get("encTrack3");
				// Each encrypted track is hex, so its byte length is half its character count: 48
				// characters give 24, and a missing track counts as 0.
				int len1 = (encTrack1 != null ? encTrack1.length() / 2 : 0);
				int len2 = (encTrack2 != null ? encTrack2.length() / 2 : 0);
				int len3 = (encTrack3 != null ? encTrack3.length() / 2 : 0);

				String track1Status = decodeData.get("track1Status");
				String track2Status = decodeData.get("track2Status");
				String track3Status = decodeData.get("track3Status");
				String partialTrack = decodeData.get("partialTrack");

				String productType = decodeData.get("productType");
				String finalMessage = decodeData.get("finalMessage");
				String randomNumber = decodeData.get("randomNumber");
				String encWorkingKey = decodeData.get("encWorkingKey");
				String mac = decodeData.get("mac");

				// keep only the first 16 characters of the KSN
				if (ksn != null && ksn.length() > 16) {
					ksn = ksn.substring(0, 16);
				}
				// In number-only mode the PAN goes out under what 5, and no request or PIN step
				// follows.
				if (cardReadMode == 2) {
					// 2 只读取卡号
					sendMessage(5, pan);
				} else {
					// The tracks are joined in the order 1, 2, 3, with absent ones contributing
					// nothing, and the byte lengths computed above travel with them.
					transData = new MposExtendedRequest(formatID, ksn, (encTrack1 != null ? encTrack1 : "") + (encTrack2 != null ? encTrack2 : "") + (encTrack3 != null ? encTrack3 : ""), len1, len2, len3, randomNumber, pan, pan, expiryDate, cardHolderName, mac, 2, null, null, null, null, pan, false);
					transData.setDeviceType(MposType.BBposBlue);
					Hashtable<String, Object> optionsHashtable = new Hashtable<String, Object>();
					optionsHashtable.put("pinEntryTimeout", 45);
					// Here the PIN timeout is the Integer 45, unlike the string timeouts in the
					// EMV options; the request is finished in onReturnPinEntryResult.
					wisePadController.startPinEntry(optionsHashtable);
				}

			} else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_card_no_response));
				recordUmengEvent();
			} else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_use_icc_card));
				recordUmengEvent();
			} else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
				sendMessage(1, ValueUtil.getString(R.string.bbpos_tap_card_detected));
				recordUmengEvent();
			}
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
			String isSupportedTrack1 = deviceInfoData.get("isSupportedTrack1");
			String isSupportedTrack2 = deviceInfoData.get("isSupportedTrack2");
			String isSupportedTrack3 = deviceInfoData.get("isSupportedTrack3");
			String bootloaderVersion = deviceInfoData.get("bootloaderVersion");
			String firmwareVersion = deviceInfoData.get("firmwareVersion");
			String mainProcessorVersion = deviceInfoData.get("mainProcessorVersion");
			String coprocessorVersion = deviceInfoData.get("coprocessorVersion");
			String isUsbConnected = deviceInfoData.get("isUsbConnected");
			String isCharging = deviceInfoData.get("isCharging");
			String batteryLevel = deviceInfoData.get("batteryLevel");
			String batteryPercentage = deviceInfoData.get("batteryPercentage");
			String hardwareVersion = deviceInfoData.get("hardwareVersion");
			String productId = deviceInfoData.get("productId");

			String pinKsn = deviceInfoData.get("pinKsn");
			String emvKsn = deviceInfoData.get("emvKsn");
			String track2ksn = deviceInfoData.get("trackKsn");
			String csn = deviceInfoData.get("csn");
			String vendorId = deviceInfoData.get("vendorID");
			String terminalSettingVersion = deviceInfoData.get("terminalSettingVersion");
			String deviceSettingVersion = deviceInfoData.get("deviceSettingVersion");
			String formatID = deviceInfoData.get("formatID");
			// The serial is the first non-empty value of pinKsn, trackKsn and emvKsn, in that
			// order; for example, an empty pinKsn with trackKsn present stores trackKsn and posts
			// it under what 4. If all three are empty, a failure text goes out under what 1 and
			// deviceSerial keeps its previous value.
			if (StringUtil.isNotEmpty(pinKsn)) {
				deviceSerial = pinKsn;
				sendMessage(4, pinKsn);
			} else if (StringUtil.isNotEmpty(track2ksn)) {
				deviceSerial = track2ksn;
				sendMessage(4, track2ksn);
			} else if (StringUtil.isNotEmpty(emvKsn)) {
				deviceSerial = emvKsn;
				sendMessage(4, emvKsn);
			} else {
				sendMessage(1, "硬件设备号获取失败");
			}
		}

		@Override
		public void onReturnDisableInputAmountResult(boolean success) {
			LogFactory.e(tag, "onReturnDisableInputAmountResult");
		}

		@Override
		public void onReturnEmvCardBalance(boolean success, String balance) {
			LogFactory.e(tag, "onReturnEmvCardBalance");
		}

		@Override
		public void onReturnEmvCardDataResult(boolean success, String cardData) {
			LogFactory.e(tag, "onReturnEmvCardDataResult");
		}

		@Override
		public void onReturnEmvCardNumber(String cardNumber) {
			// Answers getEmvCardNumber from number-only chip mode; the number goes out under what
			// 5, the same code that number-only swipes use.
			sendMessage(5, cardNumber);
		}

		@Override
		public void onReturnEmvLoadLog(String[] loadLog) {
			LogFactory.e(tag, "onReturnEmvLoadLog");
		}

		@Override
		public void onReturnEmvTransactionLog(String[] transactionLog) {
			LogFactory.e(tag, "onReturnEmvTransactionLog");
		}

		@Override
		public void onReturnEnableInputAmountResult(boolean success) {
			LogFactory.e(tag, "onReturnEnableInputAmountResult");
		}

		@Override
		public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptData) {
			LogFactory.e(tag, "onReturnEncryptDataResult");
		}

		@Override
		public void onReturnEncryptPinResult(Hashtable<String, String> encryptPinData) {

		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean success) {
			LogFactory.e(tag, "onReturnInjectSessionKeyResult");
		}

		@Override
		public void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber) {
			LogFactory.e(tag, "onReturnMagStripeCardNumber");
		}

		@Override
		public void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber) {
			LogFactory.e(tag, "onReturnPhoneNumber");
		}

		@Override
		public void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> pinData) {

			LogFactory.d("onReturnPinEntryResult", "onReturnPinEntryResult");

			// On ENTERED, the encrypted PIN block (epb) goes into the request through setCardData
			// and the PIN random number through setSignatureData before the request is posted
			// under what 5; if no request was built, nothing is posted.
			if (pinEntryResult == PinEntryResult.ENTERED) {
				String pinblock = pinData.get("epb");
				String ksn = pinData.get("ksn");
				String randomNumber = pinData.get("randomNumber");
				String encWorkingKey = pinData.get("encWorkingKey");

				String output = "";
				output += ValueUtil.getString(R.string.bbpos_ksn) + ksn + "\n";
				output += ValueUtil.getString(R.string.bbpos_epb) + pinblock + "\n";
				output += ValueUtil.getString(R.string.bbpos_random_number) + randomNumber + "\n";
				output += ValueUtil.getString(R.string.bbpos_encrypted_working_key) + encWorkingKey;
				if (transData != null) {
					transData.setCardData(pinblock);
					transData.setSignatureData(randomNumber);
					transData.setDeviceType(MposType.BBposBlue);
					if (listening) {
						handler.sendMessage(handler.obtainMessage(5, transData));
					}
				}
				LogFactory.d(tag, "onReturnPinEntryResult ENTERED");
			} else if (pinEntryResult == PinEntryResult.BYPASS) {
				LogFactory.e(tag, "PinEntryResult.BYPASS");
				// Bypass posts the same request with both fields set to empty strings.
				if (transData != null) {
					transData.setCardData("");
					transData.setSignatureData("");
					transData.setDeviceType(MposType.BBposBlue);
					if (listening) {
						handler.sendMessage(handler.obtainMessage(5, transData));
					}
				}
			} else if (pinEntryResult == PinEntryResult.CANCEL) {
				// Cancel, timeout, key error and no-PIN each post their own text under what 1 and
				// leave transData in place; any other result posts nothing.
				LogFactory.e(tag, "PinEntryResult.CANCEL");
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_pin_canceled));
			} else if (pinEntryResult == PinEntryResult.TIMEOUT) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_pin_timeout));
			} else if (pinEntryResult == PinEntryResult.KEY_ERROR) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_key_error));
			} else if (pinEntryResult == PinEntryResult.NO_PIN) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_no_pin));
			}

		}

		@Override
		public void onReturnPowerOffIccResult(boolean success) {

		}

		@Override
		public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) {

		}

		@Override
		public void onReturnPrintResult(PrintResult printResult) {

		}

		@Override
		public void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String setting) {
			LogFactory.e(tag, "onReturnReadTerminalSettingResult");
		}

		@Override
		public void onReturnReversalData(String reversalData) {
			LogFactory.e(tag, "onReturnReversalData");
		}

		@Override
		public void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn) {
			LogFactory.e(tag, "onReturnStartEmvResult");
		}

		@Override
		public void onReturnTransactionLog(String transactionLog) {
			LogFactory.e(tag, "onReturnTransactionLog");
		}

		@Override
		public void onReturnTransactionResult(TransactionResult transactionResult) {
			LogFactory.e(tag, "onReturnTransactionResult");
		}

		@Override
		public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data) {
			LogFactory.e(tag, "onReturnTransactionResult:" + transactionResult);
			// Approved and declined outcomes post nothing here; every other outcome posts a text
			// under what 1, and unlisted ones get the generic error.
			if (transactionResult == TransactionResult.APPROVED) {
				// nothing to do
			} else if (transactionResult == TransactionResult.TERMINATED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_terminated));
			} else if (transactionResult == TransactionResult.DECLINED) {
				// nothing to do
			} else if (transactionResult == TransactionResult.CANCEL) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_cancel));
			} else if (transactionResult == TransactionResult.CAPK_FAIL) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
			} else if (transactionResult == TransactionResult.NOT_ICC) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_not_icc));
			} else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_app_fail));
			} else if (transactionResult == TransactionResult.DEVICE_ERROR) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_device_error));
			} else if (transactionResult == TransactionResult.APPLICATION_BLOCKED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
			} else if (transactionResult == TransactionResult.ICC_CARD_REMOVED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
			} else if (transactionResult == TransactionResult.CARD_BLOCKED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
			} else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
			} else if (transactionResult == TransactionResult.CONDITION_NOT_SATISFIED) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
			} else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
			} else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
			} else if (transactionResult == TransactionResult.NO_EMV_APPS) {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
			} else {
				sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_noreason_error));
			}
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus) {
			LogFactory.e(tag, "onReturnUpdateTerminalSettingResult:" + terminalSettingStatus);
		}

		@Override
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResults) {
			LogFactory.e(tag, "onReturnViposBatchExchangeApduResult");
		}

		@Override
		public void onReturnViposExchangeApduResult(String apduResult) {
			LogFactory.e(tag, "onReturnViposExchangeApduResult");
		}

		@Override
		public void onWaitingForCard(CheckCardMode waitingMode) {
			// Only swipe-or-insert waiting produces a prompt under what 2, read through the
			// context's resources.
			switch (waitingMode) {
			case SWIPE_OR_INSERT:
				sendMessage(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
				break;
			default:
				break;
			}
		}

		@Override
		public void onWaitingReprintOrPrintNext() {

		}

	}

	/**
	 * Records one "UseCard" analytics event through MobclickAgent when UmengOemUtil.isAddUmeng
	 * returns true, and does nothing otherwise.
	 */
	private void recordUmengEvent() {
		if (UmengOemUtil.isAddUmeng()) {
			MobclickAgent.onEvent(context, "UseCard");
		}

	}
}
