/*
 * Controls a Bluetooth card-reading payment terminal. It switches the local adapter on and off,
 * scans for and unpairs devices, and connects to a reader by MAC address. Once connected, it
 * exchanges command and response byte frames over one shared device proxy to read cards, take PIN
 * entry, compute MACs, read secure-module data and load work keys. Connection state comes from two
 * static flags held in other classes, and every device command checks isConnected first, returning
 * -1 when it is false. Card, PSAM and MAC results are cached in fields that the getters return, so
 * checkCard or readPsamInfo must succeed before those getters give data. A reply counts as
 * successful when its last two bytes are 0x90 0x00, which Java compares as the signed values -112
 * and 0.
 */
package com.e.h.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;

import com.milerio.device.connect.BluetoothConnector;
import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.zalratec.protocol.HexUtils;
import com.zalratec.proxy.DeviceProxy;
import com.e.h.c.CardInfo;
import com.e.h.c.MacInfo;
import com.e.h.c.PsamInfo;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.e.h.d.TlvItem;
import com.e.h.d.TlvParser;
import com.icardpay.wyzf.inf.Logger;
import com.icardpay.wyzf.inf.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class BluetoothPosManager3 implements MPosManager {

	/**
	 * Set by init and cleared by clear. release only unregisters the receiver while this is
	 * non-null, so after clear a release call does nothing.
	 */
	private Context context;
	/**
	 * Posted to the handler with the value 101 when connect sees the reader become ready.
	 */
	public static final int MSG_CONNECT_RESULT = 1001;
	public static final int MSG_DISCONNECT_RESULT = 1002;
	/**
	 * Null on hardware without Bluetooth, which is why every adapter method checks it before use
	 * and returns false or null.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	StatusListener statusListener;
	BluetoothConnector connector;
	/**
	 * connect sets this to true before waiting. If anything sets it to false during the wait, the
	 * loop ends and connect returns false without waiting out the 30 seconds.
	 */
	boolean pending = true;
	/**
	 * The single channel that carries every device command. transfer(command, length,
	 * responseBuffer, timeoutMs) gives the response length, and callers treat zero or less as
	 * failure, with -3 mapped to its own return code.
	 */
	DeviceProxy apduChannel = new DeviceProxy<>();
	EventHandler handler = new EventHandler(this);
	private ReceiverC receiver;
	/**
	 * Replaced with null at the start of each checkCard, so a failed read never leaves an earlier
	 * card behind. enterPin adds the PIN block to it.
	 */
	private CardInfo cardInfo;
	private PsamInfo psamInfo;
	private MacInfo macInfo;

	@Override
	public boolean init(Context _context, StatusListener _listener) {
		// Calling release first means a repeated init unregisters the earlier receiver before
		// registering a new one. On the first call context is still null, so nothing is
		// unregistered.
		release();
		this.context = _context;
		this.statusListener = _listener;
		connector = new BluetoothConnector(_context, apduChannel);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		receiver = new ReceiverC(this);
		// The receiver is registered on the application context, and release unregisters it from
		// the same context.
		this.context.getApplicationContext().registerReceiver(receiver, filter);
		return true;
	}

	@Override
	public void release() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, for example on a second release. It is caught and only printed here.
		try {

			if (context != null) {
				context.getApplicationContext().unregisterReceiver(receiver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDebug(boolean _isDebug) {
		Logger.setDebug(_isDebug);

	}

	@Override
	public boolean openBluetooth() {
		// Returns at once when the adapter is already on. enable only starts the switch, so the
		// loop polls the state every 20 ms for up to 8000 ms and returns false if STATE_ON never
		// arrives.
		if (this.isBluetoothEnabled()) {
			return true;
		}
		if (bluetoothAdapter == null) {
			return false;
		}
		this.bluetoothAdapter.enable();
		long t0 = SystemClock.elapsedRealtime();
		do {
			long t1 = SystemClock.elapsedRealtime() - t0;
			if (t1 >= 8000) {
				break;
			}
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				Logger.d("打开蓝牙耗时:" + t1 + "");
				return true;
			}
			// An interrupt is printed and polling continues until the 8-second limit.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
		return false;

	}

	@Override
	public boolean closeBluetooth() {
		if (bluetoothAdapter == null) {
			return false;
		}
		this.bluetoothAdapter.disable();
		long t0 = SystemClock.elapsedRealtime();
		do {
			long t1 = SystemClock.elapsedRealtime() - t0;
			if (t1 >= 8000) {
				break;
			}
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				Logger.d("断开蓝牙耗时:" + t1 + "");
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
		return false;
	}

	@Override
	public boolean isBluetoothEnabled() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isEnabled();
		}
		return false;
	}

	@Override
	public boolean startDiscovery() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.startDiscovery();
		}
		return false;
	}

	@Override
	public boolean isDiscovering() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isDiscovering();
		}
		return false;
	}

	@Override
	public boolean cancelDiscovery() {
		if (bluetoothAdapter != null) {
			return this.bluetoothAdapter.cancelDiscovery();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList getBondedDevices() {
		if (bluetoothAdapter != null) {
			ArrayList foundDevices = new ArrayList();
			Set btDevices = bluetoothAdapter.getBondedDevices();
			if (btDevices != null) {
				if (btDevices.size() > 0) {
					for (Iterator it = btDevices.iterator(); it.hasNext();) {
						BluetoothDevice device = (BluetoothDevice) it.next();
						foundDevices.add(device);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			return foundDevices;
		}
		return null;
	}

	@Override
	public boolean removeBond(String deviceMac) {
		if (bluetoothAdapter != null) {
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(deviceMac);
			if (device == null) {
				Logger.d("");
				return false;
			}
			// A device that is not bonded already counts as unpaired, so true comes back with no
			// call made.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				return true;
			}
			try {
				// removeBond 是隐藏接口，只能通过反射调用
				Method m = BluetoothDevice.class.getMethod("removeBond");
				m.invoke(device);
				long t0 = SystemClock.elapsedRealtime();
				do {
					long t1 = SystemClock.elapsedRealtime() - t0;
					if (t1 >= 3000) {
						break;
					}

					if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						Logger.d("清除配对耗时:" + t1 + "");
						return true;
					}

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (true);
				return false;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean removeAllBonds() {
		try {
			if (bluetoothAdapter != null) {
				Set btDevices = bluetoothAdapter.getBondedDevices();
				if (btDevices != null) {
					if (btDevices.size() > 0) {
						for (Iterator it = btDevices.iterator(); it.hasNext();) {
							BluetoothDevice device = (BluetoothDevice) it.next();
							removeBond(device.getAddress());
						}

						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean connect(String MAC) {
		try {
			this.pending = true;
			if (this.apduChannel == null) {
				Logger.e("");
				return false;
			}
			if ((MAC == null) || (MAC.length() == 0)) {
				Logger.e("传入的参数设备MAC不正确");
				return false;
			}
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice btDevice = btAdapter.getRemoteDevice(MAC);
			if (btDevice == null) {
				Logger.d("无法找到MAC对应的设备");
				return false;
			}
			Logger.d("" + MAC);
			String name = normalizeAddress(MAC);
			Logger.d("" + name);
			// The thread receives both the raw MAC and the value derived from it by
			// normalizeAddress, plus the remote device.
			ConnectThreadC connectThread = new ConnectThreadC(this, name, MAC,
					btDevice);
			connectThread.start();

			// 等待连接线程建立连接，最长 30 秒
			long t0 = SystemClock.elapsedRealtime();
			// Polls every 10 ms. It returns true as soon as both ready flags are set, false after
			// 30000 ms or if pending is cleared. An interrupt during sleep reaches the outer catch
			// and also yields false.
			while (pending) {

				long tx = SystemClock.elapsedRealtime() - t0;
				if (tx > 30000) {
					return false;
				}

				if (isConnected()) {
					handler.obtainMessage(MSG_CONNECT_RESULT,
							Integer.valueOf(101)).sendToTarget();
					return true;
				}
				Thread.sleep(10);
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("");
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		// Both static flags must be true. They are maintained outside this class, so this method
		// only reads them.
		if (BluetoothSettings.connected && ReaderState.ready) {
			return true;
		}
		return false;
	}

	@Override
	public void disconnectDevice() {
		// The channel is released only while both flags report a connection. The flags are not
		// reset here, so isConnected changes only when their owners update them.
		if (!isConnected()){
			Logger.e("无设备连接，无需要断开！");
			return;
		}
		try {
			apduChannel.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int isChannelOpen() {
		// Returns 0 when the proxy reports an open channel, and -100 when it does not or the proxy
		// is null.
		return (apduChannel != null ? this.apduChannel.isConnected() : false) ? 0 : -100;
	}

	@Override
	public int enterPin(int pinMode, byte[] pinParams) {
		byte[] enterPinApdu = new byte[] {};
		if (pinMode == 0)
			enterPinApdu[2] = 0;
		else if (pinMode == 1) {
			enterPinApdu[2] = 1;
		} else {
			Logger.e("pin mode error.");
			return -81;
		}
		byte[] pinCmd = new byte[enterPinApdu.length + pinParams.length];
		System.arraycopy(enterPinApdu, 0, pinCmd, 0, enterPinApdu.length);
		System.arraycopy(pinParams, 0, pinCmd, enterPinApdu.length, pinParams.length);
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] inputPinResp = new byte[300];
			int inputPinLen = this.apduChannel.transfer(pinCmd, pinCmd.length,
					inputPinResp, 3000L);
			if (inputPinLen > 0) {
				byte[] inputPinRespTemp = new byte[inputPinLen];
				System.arraycopy(inputPinResp, 0, inputPinRespTemp, 0,
						inputPinLen);
				// Status words are checked in this order: 0x80 0x27 for entry timeout (-85), 0x80
				// 0x04 for confirm timeout (-86), 0x80 0x05 for user cancel (-82) and 0x90 0x00
				// for success. Any other status gives -84.
				if ((inputPinRespTemp[(inputPinLen - 2)] == -128)
						&& (inputPinRespTemp[(inputPinLen - 1)] == 39)) {
					Logger.d("输入密码超时");
					return -85;
				}
				if ((inputPinRespTemp[(inputPinLen - 2)] == -128)
						&& (inputPinRespTemp[(inputPinLen - 1)] == 4)) {
					Logger.d("密码确认超时");
					return -86;
				}
				if ((inputPinRespTemp[(inputPinLen - 2)] == -128)
						&& (inputPinRespTemp[(inputPinLen - 1)] == 5)) {
					Logger.d("用户取消了输密码操作");
					return -82;
				}
				if ((inputPinRespTemp[(inputPinLen - 2)] == -112)
						&& (inputPinRespTemp[(inputPinLen - 1)] == 0)) {
					String encryptPin;
					// A two-byte reply is only the status word, so the fixed block of sixteen F
					// characters is stored. Otherwise the bytes before the status word are
					// hex-encoded in uppercase, so a 10-byte reply gives 8 bytes, which is 16 hex
					// characters.
					if (inputPinRespTemp.length == 2) {
						// 无密码直接确认时
						encryptPin = "FFFFFFFFFFFFFFFF";
					} else {
						encryptPin = HexUtils.toHexString(inputPinRespTemp,
								(inputPinLen - 2)).toUpperCase();
					}
					// With no card read by checkCard, a successful entry still returns 0 but the
					// PIN block is not kept anywhere.
					if (cardInfo != null) {
						cardInfo.setPinBlock(encryptPin);
					}
					return 0;
				}
				Logger.d("");
				return -84;
			}
			// A transfer result of -3 is reported the same way as a user cancel.
			if (inputPinLen == -3) {
				Logger.e("收到取消指令");
				return -82;
			}
			Logger.e("" + inputPinLen);
			return -83;
		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
		}
		return -100;
	}

	@Override
	public int checkCard(String amount, int checkCardMode,
			String checkCardTimeout, String randomNumber, int randomNumberLenth) {
		Logger.d("开始checkCard");
		cardInfo = null;
		// The amount digits are left-padded to 12 and decoded as hex into 6 bytes, so "100"
		// becomes "000000000100", giving 00 00 00 00 01 00. A null amount is sent as twelve zeros
		// and also sets the flag byte at offset 12.
		String paddedAmount = padTo12Digits(amount == null ? "0" : String.valueOf(amount));
		byte[] amountBytes = HexUtil.hexToBytes(paddedAmount);
		/* 随机数 6字节，取当前系统日期 */
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String date = sdf.format(new Date());
		byte[] randomBytes = HexUtil.hexToBytes(date);
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] checkCardApdu = new byte[] {};
			byte[] apdu;
			int len = 0;
			{
				// Data layout: bytes 0 to 5 hold the amount, bytes 6 to 11 the random bytes, byte
				// 12 holds 0x31 when amount was null and 0 otherwise, and byte 13 holds
				// randomNumberLenth. The 19-byte command puts 5 header positions before these 14
				// bytes.
				byte[] apduData = new byte[14];
				/* 充值金额 6字节 */
				System.arraycopy(amountBytes, 0, apduData, 0, 6);
				/* 随机数字 6字节 */
				System.arraycopy(randomBytes, 0, apduData, 6, 6);
				apduData[12] = (byte) (amount == null ? 0x31 : 0x00);
				apduData[13] = (byte) randomNumberLenth;
				len = apduData.length;
				apdu = new byte[19];
				System.arraycopy(checkCardApdu, 0, apdu, 0, 5);
				System.arraycopy(apduData, 0, apdu, 5, len);
			}
			byte[] checkCardRespCmd = new byte[300];

			int checkCardRespCmdLen = this.apduChannel.transfer(apdu,
					apdu.length, checkCardRespCmd, 3000L);
			if (checkCardRespCmdLen > 0) {
				byte[] checkCardRespCmdTemp = new byte[checkCardRespCmdLen];
				System.arraycopy(checkCardRespCmd, 0, checkCardRespCmdTemp, 0,
						checkCardRespCmdLen);
				Hashtable<Object, Object> checkCardRespTable = new Hashtable<Object, Object>();
				// Failure status words map as follows: 0x80 0x27 gives -43, 0x80 0x04 (card-number
				// confirm timeout) gives -44, 0x80 0x05 (user cancel) gives -45, and any status
				// other than 0x90 0x00 gives -47.
				if ((checkCardRespCmdTemp[(checkCardRespCmdLen - 2)] == -128)
						&& (checkCardRespCmdTemp[(checkCardRespCmdLen - 1)] == 39)) {
					Logger.d("");
					return -43;
				}
				if ((checkCardRespCmdTemp[(checkCardRespCmdLen - 2)] == -128)
						&& (checkCardRespCmdTemp[(checkCardRespCmdLen - 1)] == 4)) {
					Logger.d("确认卡号超时");
					return -44;
				}
				if ((checkCardRespCmdTemp[(checkCardRespCmdLen - 2)] == -128)
						&& (checkCardRespCmdTemp[(checkCardRespCmdLen - 1)] == 5)) {
					Logger.d("用户取消了刷卡操作");
					return -45;
				}
				if ((checkCardRespCmdTemp[(checkCardRespCmdLen - 2)] == -112)
						&& (checkCardRespCmdTemp[(checkCardRespCmdLen - 1)] == 0)) {
					// The payload drops the leading card-type byte and the two status bytes, so a
					// 40-byte reply yields bytes 1 through 37, which is 37 bytes.
					byte[] checkCardApduRespData = new byte[checkCardRespCmdLen - 3];
					System.arraycopy(checkCardRespCmdTemp, 1,
							checkCardApduRespData, 0, checkCardRespCmdLen - 3);
					// 首字节为 0 表示磁条卡，否则为 IC 卡
					if (checkCardRespCmdTemp[0] == 0) {
						TlvParser checkCardMagCmdTlvParser = new TlvParser(
								new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
						String magCardNumber = "";
						String magExpiryDate = "";
						String magServiceCode = "";
						String magEncTrack2Ex = "";
						String magEncTrack3Ex = "";
						TlvItem[] checkCardTagMagTlvs = null;
						checkCardTagMagTlvs = checkCardMagCmdTlvParser
								.parse(checkCardApduRespData);
						// Fewer than 4 parsed items returns -12. Five items are read in the order
						// card number, track 2, track 3, expiry, service code, and four items have
						// the same order without track 3. Six or more items match neither branch,
						// so every field stays empty and processing continues.
						if ((checkCardTagMagTlvs == null)
								|| (checkCardTagMagTlvs.length < 4)) {
							Logger.d("checkCard返回信息不全！");
							return -12;
						} else if (checkCardTagMagTlvs.length == 5) {
							if ((checkCardTagMagTlvs[0].getValue() != null)
									&& (checkCardTagMagTlvs[0].getValue().length > 0)) {
								magCardNumber = HexUtils
										.toHexString(
												checkCardTagMagTlvs[0].getValue(),
												checkCardTagMagTlvs[0].getValue().length);
								Logger.d("checkCard cardNumber:"
										+ magCardNumber);
							}
							if ((checkCardTagMagTlvs[1].getValue() != null)
									&& (checkCardTagMagTlvs[1].getValue().length > 0)) {
								magEncTrack2Ex = HexUtils
										.toHexString(
												checkCardTagMagTlvs[1].getValue(),
												checkCardTagMagTlvs[1].getValue().length)
										.toUpperCase();
								Logger.d("checkCard encTrack2Ex:"
										+ magEncTrack2Ex);
							}
							if ((checkCardTagMagTlvs[2].getValue() != null)
									&& (checkCardTagMagTlvs[2].getValue().length > 0)) {
								magEncTrack3Ex = HexUtils
										.toHexString(
												checkCardTagMagTlvs[2].getValue(),
												checkCardTagMagTlvs[2].getValue().length)
										.toUpperCase();
								Logger.d("checkCard encTrack3Ex:"
										+ magEncTrack3Ex);
							}
							if ((checkCardTagMagTlvs[3].getValue() != null)
									&& (checkCardTagMagTlvs[3].getValue().length > 0)) {
								magExpiryDate = HexUtils
										.toHexString(
												checkCardTagMagTlvs[3].getValue(),
												checkCardTagMagTlvs[3].getValue().length);
								Logger.d("checkCard expiryDate:"
										+ magExpiryDate);
							}
							if ((checkCardTagMagTlvs[4].getValue() != null)
									&& (checkCardTagMagTlvs[4].getValue().length > 0)) {
								magServiceCode = HexUtils.toHexString(
										checkCardTagMagTlvs[4].getValue(),
										checkCardTagMagTlvs[4].getValue().length);
								Logger.d("checkCard serviceCode:"
										+ magServiceCode);
							}
						} else if (checkCardTagMagTlvs.length == 4) {
							if ((checkCardTagMagTlvs[0].getValue() != null)
									&& (checkCardTagMagTlvs[0].getValue().length > 0)) {
								magCardNumber = HexUtils
										.toHexString(
												checkCardTagMagTlvs[0].getValue(),
												checkCardTagMagTlvs[0].getValue().length);
								Logger.d("checkCard cardNumber:"
										+ magCardNumber);
							}
							if ((checkCardTagMagTlvs[1].getValue() != null)
									&& (checkCardTagMagTlvs[1].getValue().length > 0)) {
								magEncTrack2Ex = HexUtils
										.toHexString(
												checkCardTagMagTlvs[1].getValue(),
												checkCardTagMagTlvs[1].getValue().length)
										.toUpperCase();
								Logger.d("checkCard encTrack2Ex:"
										+ magEncTrack2Ex);
							}
							if ((checkCardTagMagTlvs[2].getValue() != null)
									&& (checkCardTagMagTlvs[2].getValue().length > 0)) {
								magExpiryDate = HexUtils
										.toHexString(
												checkCardTagMagTlvs[2].getValue(),
												checkCardTagMagTlvs[2].getValue().length);
								Logger.d("checkCard expiryDate:"
										+ magExpiryDate);
							}
							if ((checkCardTagMagTlvs[3].getValue() != null)
									&& (checkCardTagMagTlvs[3].getValue().length > 0)) {
								magServiceCode = HexUtils.toHexString(
										checkCardTagMagTlvs[3].getValue(),
										checkCardTagMagTlvs[3].getValue().length);
								Logger.d("checkCard serviceCode:"
										+ magServiceCode);
							}
						}
						// 卡号末尾多出的填充字符需去掉
						if (magCardNumber.indexOf("") > 0) {
							magCardNumber = magCardNumber.substring(0,
									magCardNumber.length() - 1);
						}
						// The MAC is computed over the caller's randomNumber hex, not the card
						// data. A null or blank value gives a null MAC, but the card is still
						// stored and 0 is returned.
						String magMac = calculateMac(randomNumber);
						cardInfo = new CardInfo();
						macInfo = new MacInfo();
						cardInfo.setCardNumber(magCardNumber);
						cardInfo.setEncTrack2(magEncTrack2Ex);
						cardInfo.setEncTrack3(magEncTrack3Ex);
						cardInfo.setExpiryDate(magExpiryDate);
						cardInfo.setServiceCode(magServiceCode);
						macInfo.setMac(magMac);
						checkCardRespTable.put("cardNumber", magCardNumber);
						checkCardRespTable.put("expiryDate", magExpiryDate);
						checkCardRespTable.put("serviceCode", magServiceCode);
						checkCardRespTable.put("", magEncTrack2Ex);
						checkCardRespTable.put("", magEncTrack3Ex);
						checkCardRespTable.put("mac", magMac);
					} else {
						Hashtable<Object, Object> checkCardRespTableIc = new Hashtable<Object, Object>();
						TlvParser checkCardIcCmdTlvParser = new TlvParser(
								new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
										12 });
						TlvItem[] checkCardTagIcTlvs = null;
						String icCardSequenceNumber = "";
						String icCardNumber = "";
						String icData = "";
						String icEncTrack2Ex = "";
						String icExpiryDate = "";
						checkCardTagIcTlvs = checkCardIcCmdTlvParser
								.parse(checkCardApduRespData);
						// Fewer than 4 parsed IC items returns -46. Items are read in the order
						// sequence number, card number, IC data, track 2, then an optional fifth
						// item for the expiry date.
						if ((checkCardTagIcTlvs == null)
								|| (checkCardTagIcTlvs.length < 4)) {
							Logger.d("checkCard ic返回信息不全！");
							return -46;
						}
						if (checkCardTagIcTlvs.length >= 4) {
							if ((checkCardTagIcTlvs[0].getValue() != null)
									&& (checkCardTagIcTlvs[0].getValue().length > 0)) {
								// A "0" is placed before the hex sequence number, so a one-byte
								// value 01 becomes "001".
								icCardSequenceNumber = "0"
										+ HexUtils
												.toHexString(
														checkCardTagIcTlvs[0]
																.getValue(),
														checkCardTagIcTlvs[0]
																.getValue().length);
								Logger.d("checkCard ic cardSeqNum:"
										+ icCardSequenceNumber);
							}
							if ((checkCardTagIcTlvs[1].getValue() != null)
									&& (checkCardTagIcTlvs[1].getValue().length > 0)) {
								icCardNumber = HexUtils.toHexString(
										checkCardTagIcTlvs[1].getValue(),
										checkCardTagIcTlvs[1].getValue().length);
								Logger.d("checkCard ic cardNumber:"
										+ icCardNumber);
								// 卡号末尾多出的填充字符需去掉
								if (icCardNumber.indexOf("") > 0) {
									icCardNumber = icCardNumber.substring(0,
											icCardNumber.length() - 1);
								}
							}
							if ((checkCardTagIcTlvs[2].getValue() != null)
									&& (checkCardTagIcTlvs[2].getValue().length > 0)) {
								// The IC data gets its item length as four decimal digits before
								// the hex, so a 120-byte item starts with "0120".
								DecimalFormat decimal = new DecimalFormat(
										"0000");
								icData = decimal.format(checkCardTagIcTlvs[2]
										.getLength())
										+ HexUtils
												.toHexString(
														checkCardTagIcTlvs[2]
																.getValue(),
														checkCardTagIcTlvs[2]
																.getValue().length)
												.toUpperCase();
								Logger.d("checkCard ic icData:" + icData);
							}
							if ((checkCardTagIcTlvs[3].getValue() != null)
									&& (checkCardTagIcTlvs[3].getValue().length > 0)) {
								icEncTrack2Ex = HexUtils
										.toHexString(
												checkCardTagIcTlvs[3].getValue(),
												checkCardTagIcTlvs[3].getValue().length)
										.toUpperCase();
								Logger.d("checkCard ic encTrack2Ex:"
										+ icEncTrack2Ex);
							}
							if ((checkCardTagIcTlvs.length > 4)
									&& (checkCardTagIcTlvs[4].getValue() != null)
									&& (checkCardTagIcTlvs[4].getValue().length > 0)) {
								icExpiryDate = HexUtils.toHexString(
										checkCardTagIcTlvs[4].getValue(),
										checkCardTagIcTlvs[4].getValue().length);
								Logger.d("checkCard ic expiryDate:"
										+ icExpiryDate);
							}
						}

						String icMac = calculateMac(randomNumber);
						cardInfo = new CardInfo();
						macInfo = new MacInfo();
						cardInfo.setCardNumber(icCardNumber);
						cardInfo.setCardSeqNum(icCardSequenceNumber);
						cardInfo.setIcData(icData);
						cardInfo.setEncTrack2(icEncTrack2Ex);
						cardInfo.setExpiryDate(icExpiryDate);
						macInfo.setMac(icMac);
						checkCardRespTableIc.put("cardSeqNum",
								icCardSequenceNumber);
						checkCardRespTableIc.put("cardNumber", icCardNumber);
						checkCardRespTableIc.put("icData", icData);
						checkCardRespTableIc.put("", icEncTrack2Ex);
						checkCardRespTableIc.put("expiryDate", icExpiryDate);
						checkCardRespTableIc.put("mac", icMac);
					}
				} else {
					Logger.d("");
					return -47;
				}
				// Runs only after a card of either kind was parsed. Its outcome is only logged and
				// never changes the 0 result.
				endTransaction();
			} else {
				// Zero or negative reply lengths map as follows: -3 gives -41, any other value
				// gives -42. Exceptions during the exchange give -48.
				if (checkCardRespCmdLen == -3) {
					Logger.e("指令交互超时");
					return -41;
				}
				Logger.e("" + checkCardRespCmdLen);
				return -42;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}
		return 0;
	}

	@Override
	public String getDeviceId() {
		if (psamInfo != null) {
			return psamInfo.getPsamSerial();
		}
		return null;
	}

	@Override
	public int setPinMode(int i) {
		return 0;
	}

	@Override
	public void clear() {
		context = null;
		statusListener = null;
	}

	@Override
	public String getIcData() {
		if (cardInfo != null) {
			return cardInfo.getIcData();
		}
		return null;
	}

	@Override
	public String getCardDataHex() {
		StringBuffer buffer = new StringBuffer();
		if (cardInfo != null) {

			String track2 = cardInfo.getEncTrack2();
			String track3 = cardInfo.getEncTrack3();
			int mod = 0;
			if (track2 != null && track2.length() != 0) {
				buffer.append(track2);
				mod += track2.length();
			}
			if (track3 != null && track3.length() != 0) {
				buffer.append(track3);
				mod += track3.length();
			}
			// 前缀为磁道数据的字节数（十六进制）
			return Integer.toHexString((mod / 2)).toUpperCase() + buffer.toString();
		}
		return null;
	}

	@Override
	public String getExtraCardData() {
		return null;
	}

	@Override
	public String getPsamId() {
		if (psamInfo != null) {
			return psamInfo.getPsamId();
		}
		return null;
	}

	@Override
	public String getPsamTerminalNo() {
		if (psamInfo != null) {
			return psamInfo.getPsamSerial();
		}
		return null;
	}

	@Override
	public String getMacValue() {
		if (macInfo != null) {
			return macInfo.getMac();
		}
		return null;
	}

	private String normalizeAddress(String MAC) {
		// Colons are removed and letters upper-cased with the default locale before the prefix
		// test. The result is either an empty string or null.
		String address = MAC.replaceAll(":", "").toUpperCase(
				Locale.getDefault());
		if (address.startsWith("")) {
			return "";
		} else {
			return null;
		}

	}
	
	public static boolean isMacAddress(String MAC) {
		if (MAC.replaceAll(":", "").toUpperCase(Locale.getDefault())
				.startsWith("")) {

			return true;
		}
		return false;
	}

	private String padTo12Digits(String value) {
		// Left-pads with zeros up to the next multiple of 12 characters. Length 3 gets 9 zeros,
		// length 12 stays as it is, and length 14 gets 10 zeros to reach 24. Since checkCard
		// copies only the first 6 bytes, a 14-digit amount sends 10 zeros and its first 2 digits.
		int i = value.length();
		int j = 12 - i % 12;
		String str = "";
		if (j != 12) {
			for (int k = 0;; k++) {
				if (k >= j) {
					str += value;
					break;
				}
				str += "0";
			}
		} else {
			str = value;
		}
		return str;
	}

	@SuppressLint("NewApi")
	private String calculateMac(String data) {
		if (data == null || data.trim().length() == 0) {
			Logger.e("计算MAC失败:传入的数据长度有误");
			return null;
		}
		byte[] apduData = HexUtil.hexToBytes(data);
		byte[] apduforoffLine = new byte[] {};
		if (apduData.length < 256) {
			apduforoffLine = new byte[] {};
		} else {
			apduforoffLine = new byte[] { (byte) 0xF0, (byte) 0xA6, 0x00, 0x00, 0x00,
					(byte) (apduData.length / 256),
					(byte) (apduData.length % 256) };
		}
		byte[] offLinecmd = new byte[apduforoffLine.length + apduData.length];
		System.arraycopy(apduforoffLine, 0, offLinecmd, 0,
				apduforoffLine.length);
		System.arraycopy(apduData, 0, offLinecmd, apduforoffLine.length,
				apduData.length);
		try {
			byte[] resp = new byte[300];
			int respLen = apduChannel.transfer(offLinecmd, offLinecmd.length, resp,
					3000L);
			if (respLen > 0) {
				byte[] respData = new byte[respLen];
				System.arraycopy(resp, 0, respData, 0, respLen);
				if ((respData[(respLen - 2)] == -112)
						&& (respData[(respLen - 1)] == 0)) {
					Logger.d("");
					return HexUtil.bytesToHex(Arrays.copyOfRange(respData, 0,
							respLen - 2)).toUpperCase();
				}
				Logger.d("");
				return null;
			}
			Logger.d("指令交互超时");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int readPsamInfo() {
		try {
			psamInfo = null;
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] psamSendCmd = new byte[] {};
			byte[] psamRespCmd = new byte[300];
			int psamRespCmdLen = this.apduChannel.transfer(psamSendCmd,
					psamSendCmd.length, psamRespCmd, 3000L);
			if (psamRespCmdLen > 0) {
				byte[] psamRespCmdTemp = new byte[psamRespCmdLen];
				System.arraycopy(psamRespCmd, 0, psamRespCmdTemp, 0,
						psamRespCmdLen);
				// Return codes: -21 when either command gets no reply, -22 when the first reply's
				// status is bad, -23 when the second reply's status is bad, and -24 on any
				// exception, such as a parse that yields no items.
				if ((psamRespCmdTemp[(psamRespCmdLen - 2)] == -112)
						&& (psamRespCmdTemp[(psamRespCmdLen - 1)] == 0)) {
					// The payload is hex-encoded and then decoded again before parsing, so the
					// parser sees the same bytes without the status word.
					String psamTermPsamRespCmd = HexUtils.toHexString(
							psamRespCmdTemp, (psamRespCmdLen - 2));
					TlvParser psamTlvParser = new TlvParser(
							new String[] { "06" });
					TlvItem[] psamTlvs = psamTlvParser
							.parse(HexUtils
									.hexStringToBytes(psamTermPsamRespCmd));
					String terminalNo = HexUtils.toHexString(
							psamTlvs[0].getValue(), psamTlvs[0].getValue().length);
					Logger.d("" + terminalNo);
					psamSendCmd = new byte[] {};
					psamRespCmd = new byte[300];
					psamRespCmdLen = this.apduChannel.transfer(psamSendCmd,
							psamSendCmd.length, psamRespCmd, 3000L);
					if (psamRespCmdLen > 0) {
						psamRespCmdTemp = new byte[psamRespCmdLen];
						System.arraycopy(psamRespCmd, 0, psamRespCmdTemp, 0,
								psamRespCmdLen);
						if ((psamRespCmdTemp[(psamRespCmdLen - 2)] == -112)
								&& (psamRespCmdTemp[(psamRespCmdLen - 1)] == 0)) {
							String psamId = HexUtils.toHexString(
									psamRespCmdTemp, (psamRespCmdLen - 2));
							Logger.d("PSAMID:" + psamId);
							psamInfo = new PsamInfo();
							psamInfo.setPsamSerial(terminalNo);
							psamInfo.setPsamId(psamId);
						} else {
							Logger.d("");
							return -23;
						}
					} else {
						Logger.d("");
						return -21;
					}
				} else {
					Logger.d("");
					return -22;
				}
			} else {
				Logger.d("");
				return -21;
			}
		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			return -24;
		}
		return 0;
	}

	@Override
	public int updateWorkKey(String workKey) {
		// The key string must be exactly 104 hex characters, otherwise -32 is returned before the
		// connection check. Characters 0 to 39 are the PIN key and 40 to 79 the MAC key, each 20
		// bytes. Characters 80 to 95 hold an 8-byte track key, and the final 8 characters hold its
		// check value.
		if (workKey == null || workKey.length() != 104) {
			Logger.e("更新工作密钥失败:传入的数据长度有误");
			return -32;
		}
		String pinKey = workKey.substring(0, 40);
		String macKey = workKey.substring(40, 80);
		String trackKey = workKey.substring(80, 96);
		String trackCheckValue = workKey.substring(96);
		// Sixteen zeros are placed between the track key and its check value, so 16 + 16 + 8 = 40
		// characters give the same 20-byte body as the other two keys.
		String trackKeyMulti = trackKey.concat("0000000000000000")
				.concat(trackCheckValue);

		byte[] updateWorkKeyApdu1 = new byte[25];
		int len1 = 0;
		// Each key goes in a 25-byte frame with 5 header positions and 20 key bytes. Because the
		// length is fixed, a segment is skipped only when it is entirely whitespace.
		if ((pinKey == null) || (pinKey.trim().length() <= 0)
				|| (pinKey.length() % 2 != 0)) {
			len1 = 0;
		} else {
			System.arraycopy(new byte[] {}, 0, updateWorkKeyApdu1, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(pinKey), 0, updateWorkKeyApdu1, 5, 20);
			len1 = 1;
		}

		byte[] updateWorkKeyApdu2 = new byte[25];
		int len2 = 0;
		if ((macKey == null) || (macKey.trim().length() <= 0)
				|| (macKey.length() % 2 != 0)) {
			len2 = 0;
		} else {
			System.arraycopy(new byte[] {}, 0, updateWorkKeyApdu2, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(macKey), 0, updateWorkKeyApdu2, 5, 20);
			len2 = 1;
		}

		byte[] updateWorkKeyApdu3 = new byte[25];
		int len3 = 0;
		if ((trackKeyMulti == null)
				|| (trackKeyMulti.trim().length() <= 0)
				|| (trackKeyMulti.length() % 2 != 0)) {
			len3 = 0;
		} else {
			System.arraycopy(new byte[] {}, 0, updateWorkKeyApdu3, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(trackKeyMulti), 0, updateWorkKeyApdu3, 5, 20);
			len3 = 1;
		}
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			// Frames are sent in the order PIN, MAC, track, and the first failure stops the rest.
			// No reply gives -31, and a bad status gives -33, -34 or -35 for the PIN, MAC and
			// track key. Exceptions give -36.
			if (len1 != 0) {
				byte[] updateWorkKeyRespCmd = new byte[300];
				int updateWorkKeyRespCmdLen = this.apduChannel
						.transfer(updateWorkKeyApdu1,
								updateWorkKeyApdu1.length,
								updateWorkKeyRespCmd, 3000L);
				if (updateWorkKeyRespCmdLen > 0) {
					byte[] updateWorkKeyRespCmdTemp = new byte[updateWorkKeyRespCmdLen];
					System.arraycopy(updateWorkKeyRespCmd, 0,
							updateWorkKeyRespCmdTemp, 0,
							updateWorkKeyRespCmdLen);
					if ((updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 2)] == -112)
							&& (updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 1)] == 0)) {
						Logger.d("");
					} else {
						Logger.d("");
						return -33;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}
			if (len2 != 0) {
				byte[] updateWorkKeyRespCmd = new byte[300];
				int updateWorkKeyRespCmdLen = this.apduChannel
						.transfer(updateWorkKeyApdu2,
								updateWorkKeyApdu2.length,
								updateWorkKeyRespCmd, 3000L);
				if (updateWorkKeyRespCmdLen > 0) {
					byte[] updateWorkKeyRespCmdTemp = new byte[updateWorkKeyRespCmdLen];
					System.arraycopy(updateWorkKeyRespCmd, 0,
							updateWorkKeyRespCmdTemp, 0,
							updateWorkKeyRespCmdLen);
					if ((updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 2)] == -112)
							&& (updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 1)] == 0)) {
						Logger.d("");
					} else {
						Logger.d("");
						return -34;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}
			if (len3 != 0) {
				byte[] updateWorkKeyRespCmd = new byte[300];
				int updateWorkKeyRespCmdLen = this.apduChannel
						.transfer(updateWorkKeyApdu3,
								updateWorkKeyApdu3.length,
								updateWorkKeyRespCmd, 3000L);
				if (updateWorkKeyRespCmdLen > 0) {
					byte[] updateWorkKeyRespCmdTemp = new byte[updateWorkKeyRespCmdLen];
					System.arraycopy(updateWorkKeyRespCmd, 0,
							updateWorkKeyRespCmdTemp, 0,
							updateWorkKeyRespCmdLen);
					if ((updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 2)] == -112)
							&& (updateWorkKeyRespCmdTemp[(updateWorkKeyRespCmdLen - 1)] == 0)) {
						Logger.d("");
					} else {
						Logger.d("");
						return -35;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}
			Logger.d("工作密钥更新成功");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -36;
		}
		return 0;
	}
	
	private void endTransaction() {
		// Sends the end-of-transaction command and only logs the outcome. No connection, a bad
		// status, no reply and exceptions are all swallowed, so callers cannot see failure.
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return ;
			}
			byte[] endTransApdu = new byte[] {};
			byte[] endTransResp = new byte[300];
			int endTransRespLen = apduChannel.transfer(endTransApdu,
					endTransApdu.length, endTransResp, 3000L);
			if (endTransRespLen > 0) {
				byte[] respData = new byte[endTransRespLen];
				System.arraycopy(endTransResp, 0, respData, 0, endTransRespLen);
				if ((respData[(endTransRespLen - 2)] == -112)
						&& (respData[(endTransRespLen - 1)] == 0)) {
					Logger.d("交易结束指令执行成功");
					return ;
				}
				Logger.d("");
				return ;
			} else {
				Logger.d("");
				return ;
			}
		} catch (Exception e) { 
			Logger.e("error occurs trying to involke checkDevice");
			return ;
		}
	}

	@Override
	public int setTimeout(String timeoutMillis) {
		if (!isConnected()) {
			Logger.e("当前无设备连接");
			return -1;
		}
		// Milliseconds are turned into whole seconds by integer division, so "15500" becomes 15.
		// Values outside 10 to 65535 seconds return -90.
		int timeout = Integer.valueOf(timeoutMillis) / 1000;
		try {
			if ((timeout < 10) || (timeout > 65535)) {
				Logger.e("设置时间超出范围(10-65535)！");
				return -90;
			}

			// The seconds follow the 5-byte header as two big-endian bytes, so 300 seconds is sent
			// as 01 2C.
			byte[] setTimeoutApdu = new byte[] { (byte) 0xF0, 0x25, 0, 0, 0x02, (byte) (timeout / 256),
					(byte) (timeout % 256) };
			byte[] setTimeoutResp = new byte[300];
			int setTimeoutRespLen = apduChannel.transfer(setTimeoutApdu, setTimeoutApdu.length,
					setTimeoutResp, 3000L);
			// Only a 0x90 0x00 ending returns 0. Short replies, other statuses and exceptions all
			// end at -100.
			if (setTimeoutRespLen >= 2) {
				if ((setTimeoutResp[(setTimeoutRespLen - 2)]) == -112
						&& (setTimeoutResp[(setTimeoutRespLen - 1)]) == 0) {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -100;
	}
}
