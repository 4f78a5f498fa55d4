/*
 * Drives a card payment on an attached reader through a Handler message sequence. connectDevice
 * creates the reader for the one supported model, passing it this handler, then powers it on and
 * checks readiness; a ready reader is read on a worker thread whose result returns as message 6,
 * which sends the trade command. Message 4 stores the session key and asks the server for a key
 * XML, whose field 62 value keys the PIN pad callback; the entered PIN becomes a pin block off the
 * UI thread and goes to the reader. Message 5 opens the signature screen. sessionKey and trackData
 * are static and shared by all instances.
 */
package com.gallatix.bank.utils.mpos;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetmposkey.InPacketgetMposKeyEntity;
import com.gallatix.bank.entity.transcode.ejyhgetmposkey.OutPacketgetMposKeyEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.view.mpos.SwiperImageHelper;

public class MposPayController {

	/**
	 * Static, so the key stored by message 4 is shared by every controller and read by
	 * requestPinBlock when encrypting the PIN.
	 */
	static String sessionKey;
	public static final int REQUEST_DEVICE_CHECK = 1298;
	public static final int REQUEST_PAY_SIGN = 0x513;
	/**
	 * Static; checkDeviceReady clears it before each read and the fetchTrackData worker replaces
	 * it.
	 */
	static String trackData;
	String pan;
	String pin;
	String amount;
	private PosDevice device;
	private TitleBarActivity activity;
	SwiperImageHelper view;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the controller,
	 * which must have one or the constructor throws; messages posted by worker threads are handled
	 * on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://判断设备不可用
				activity.dismissDialog();
				view.loadNotPluginImage();
				break;
			case 2:// 空闲状态
				break;
			case 3:// 检查设备是否存在
				checkDeviceReady();
				break;
			case 4:
				// sessionKey must be stored before requestMposKey, because the later PIN
				// encryption reads it.
				sessionKey = (String) msg.obj;
				requestMposKey();
				break;
			case 5://打开签名页面
				activity.dismissDialog();
				// The signature activity's result returns to the activity under REQUEST_PAY_SIGN.
				pin = (String) msg.obj;
				Intent signIntent = new Intent(activity, PaySignActivity.class);
				activity.startActivityForResult(signIntent, REQUEST_PAY_SIGN);
				break;
			case 6:
				// Posted by fetchTrackData with the read result; an empty or null value shows an
				// error and stops, otherwise the trade command is sent.
				String fullText = (String) msg.obj;
				if (StringUtil.isEmpty(fullText)) {
					//获取卡号失败
					activity.showDialogTip(ValueUtil.getString(R.string.string_MposReader_tip01));
					return;
				}
				view.loadWaitingImage();
				sendTradeCommand();
				break;
			case 7://正在刷卡
				activity.dismissDialog();
				activity.showProgress(ValueUtil.getString(R.string.string_MposReader_tip02));
				break;
			case 8://正在获取秘钥
				activity.dismissDialog();
				activity.showProgress((String) msg.obj);
				break;
			default:

				// Any code outside 1 to 8 casts msg.obj to String for the status text, so a sender
				// must put a String (or null) there or a ClassCastException follows.
				view.setStatusText((String) msg.obj);
				break;
			}
		}
	};

	public PosDevice getDevice() {
		return device;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getPin() {
		return pin;
	}

	public String getTrackData() {
		return trackData;
	}

	public MposPayController(TitleBarActivity activity) {
		this.activity = activity;
		view = new SwiperImageHelper(this.activity);
	}

	public void setTradeParams(String pan, String amount) {
		this.pan = pan;
		this.amount = amount;
	}

	/**
	 * 发送交易指令
	 */
	private void sendTradeCommand() {
		// Both values come from setTradeParams; until it is called this returns without sending
		// anything.
		if (pan == null || amount == null)
			return;
		activity.showProgress(activity.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Left-pads the PAN with zeros to at least 8 characters and sends only its last 8:
				// "12345" becomes "00012345", "1234567890123456" becomes "90123456"; the amount
				// loses its decimal point, so "12.50" is sent as "1250".
				String newPan = pan;
				while (newPan.length() < 8) {
					newPan = "0" + newPan;
				}
				device.sendPayload("00", newPan.substring(newPan.length() - 8, newPan.length()), amount.replace(".", ""));
			}
		}).start();
	}

	/**
	 * 获取当前的Mpos通道，连接目标设备
	 */
	public void connectDevice(DeviceListEntity device) {
		if (device != null) {
			// Only the model matching MposType.Aishua_5 is handled; any other model shows an
			// unknown-device toast and keeps the previous reader.
			if (device.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
				this.device = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, activity, handler);

				// Power-on comes first because checkDeviceReady queries isDeviceReady at once.
				this.device.powerOn();
				checkDeviceReady();
			} else {
				CommonUtils.showToast(activity.getString(R.string.module_store_realnamme_pay_by_card_err_unkown_diver));
			}
		} else {
			CommonUtils.showToast(activity.getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
			view.loadNotPluginImage();
		}

	}

	/**
	 * 检查设备是否接入
	 */
	private void checkDeviceReady() {
		// Shows the not-plugged image and clears trackData before each check, so an earlier read
		// is not reused; message 6 switches the image once a read succeeds.
		view.loadNotPluginImage();
		trackData = null;
		if (device != null && device.isDeviceReady()) {
			fetchTrackData();
		} else {
			activity.showDialogTip(activity.getString(R.string.module_store_realnamme_pay_by_card_operation_prompt));
		}

	}

	/**
	 * 生成PinBlock并发起交易指令
	 * 
	 * @param pin
	 *            pin B码
	 * @param key
	 *            key A码
	 */
	private void requestPinBlock(final String key, final String pin) {
		// Calls PinManager.getPosPin with the server key, the typed PIN and the stored sessionKey
		// off the UI thread; on success the pin block, its random value and the cashier's pay
		// amount go to the reader, while a null result shows its toast through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PinManager worker = new PinManager();
				EncryptResult r = worker.getPosPin(key, pin, sessionKey);
				if (r != null) {
					device.sendSecureCommand(r.getPinBlock(), r.getRandom(), CheckOutDispalyActivity.getCashierBody().payAmount.toString());
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonUtils.showToast(ValueUtil.getString(R.string.string_MposReader_tip03));
						}
					});
				}
			}
		}).start();
	}

	//截取62域
	public static String parseField62(String field62) {
		// Case-insensitive lookup of the text between <f062> and </f062>, taken from the original
		// string so its case is kept: "<F062>ABCD</F062>" yields "ABCD". Null input or no opening
		// tag gives null; an opening tag without a closing one makes substring throw, since
		// indexOf returns -1.
		if (field62 == null)
			return null;
		if (!field62.toLowerCase().contains("<f062>"))
			return null;

		int indexStart = field62.toLowerCase().indexOf("<f062>");
		int indexEnd = field62.toLowerCase().indexOf("</f062>");

		String desKey = field62.substring(indexStart + "<f062>".length(), indexEnd);
		return desKey;
	}

	/**
	 * 请求设备返回的秘钥文件已获取pin密钥
	 */
	private void requestMposKey() {
		// Sends the login id and a key-request XML built from the reader's firmware version to the
		// user module; on a successful reply the field 62 value from the returned XML becomes the
		// PIN pad key, while an empty XML or failed result leaves the pad unopened.
		final OutPacketgetMposKeyEntity outPacket = new OutPacketgetMposKeyEntity();
		outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		MposBuilder builder = new MposBuilder(MposType.Aishua_5);
		outPacket.setInKeyXml(builder.buildRequest(device.getFirmwareVersion()));

		Requestsecurity security = new Requestsecurity();

		String json = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);

		activity.startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				activity.dismissDialog();
				InPacketgetMposKeyEntity entity = (InPacketgetMposKeyEntity) activity.getInPacketEntity(outPacket.getFunctionName(), response.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "head" + gson.toJson(entity.getResponsehead()));
				if (activity.praseResult(entity)) {
					String outXmlData = entity.getResponsebody().getOutKeyXml();
					if (StringUtil.isNotEmpty(outXmlData)) {
						String desKey = parseField62(outXmlData);
						activity.showPassKeyBorad(new PinInputListener(desKey));
					}
				}
			}

		});

	}

	/**
	 * 获取刷卡数据
	 */
	private void fetchTrackData() {
		activity.showProgress(ValueUtil.getString(R.string.string_MposReader_tip04));
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The read runs on a worker thread and its result is posted as message 6, so the
				// handler does the UI work on its own thread.
				trackData = device.getSerialNumber();
				handler.sendMessage(handler.obtainMessage(6, trackData));
			}
		}).start();
	}

	public void cancelDeviceRead() {
		// Acts only when a reader exists and reports no card inserted; it closes the dialog and
		// powers the reader on again.
		if (device != null && !device.isCardInserted()) {
			activity.dismissDialog();
			device.powerOn();
		}
	}

	public void resetDevice() {
		if (device != null)
			device.connect();
	}

	private class PinInputListener implements TitleBarActivity.PasswordCallback {
		private String key;

		public PinInputListener(String key) {
			this.key = key;
		}

		@Override
		public void okClick(String psd) {
			// The callback's psd argument is not used; the PIN is read from the activity's pdView
			// edit text instead.
			requestPinBlock(key, activity.pdView.getEditText().getText().toString());
		}
	}
}
