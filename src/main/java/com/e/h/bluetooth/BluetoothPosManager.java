/*
 * Drives a card reader over Bluetooth. It manages the phone's Bluetooth adapter (switching it on
 * and off, discovery, bonding), connects to a reader by address, and exchanges command frames with
 * it through the DeviceProxy in transport. Each reader command first checks isConnected, builds a
 * byte frame, and calls transport.transfer with a 300-byte reply buffer and a 3000 ms timeout. The
 * reply is judged by its last two bytes, where 0x90 0x00 means success. Results are kept in
 * cardInfo, psamInfo and macInfo, which the getters read afterwards. cardInfo and psamInfo are
 * cleared when their commands start, so their getters return null after a failed read.
 */
package com.e.h.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.icardpay.wyzf.inf.Logger;
import com.icardpay.buybal.test.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;
import com.zalratec.protocol.HexUtils;
import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.e.h.c.CardInfo;
import com.e.h.c.MacInfo;
import com.e.h.c.PsamInfo;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.e.h.d.TlvItem;
import com.e.h.d.TlvParser;
import com.zalratec.proxy.DeviceProxy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * 该类主要的功能是：
 *
 * 1、与下位机建立连接
 * 2、下发指令
 * 3、接收返回包
 */
public class BluetoothPosManager implements MPosManager {
	
	/**
	 * Taken once when the object is built and null on a device without Bluetooth, which is why
	 * every adapter-based method checks it before use.
	 */
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Volatile because connect polls it while ConnectThread2 runs on another thread; connect sets
	 * it true, and clearing it from elsewhere ends connect's wait loop early with false.
	 */
	volatile boolean connecting = true;
	
	/**
	 * Set by init; unregisterReceiver only acts once this is non-null.
	 */
	Context context;
	
	/**
	 * Set by init; connect reports status 101 through it, so calling connect before init throws a
	 * NullPointerException that connect catches, and connect returns false.
	 */
	StatusListener listener;

	/**
	 * The only channel to the reader; transfer returns the reply length, and a zero or negative
	 * value means no reply, with -3 treated separately by some callers.
	 */
	DeviceProxy<?, ?, ?> transport = new DeviceProxy<>();
	
	/**
	 * Registered on the application context in init and removed by unregisterReceiver.
	 */
	private DiscoveryReceiver receiver;
	
	/**
	 * Filled by checkCard or readCardNumber and read by the card getters; readCardNumber sets only
	 * the card number, so the other getters return null fields after it.
	 */
	private CardInfo cardInfo;
	private PsamInfo psamInfo;
	private MacInfo macInfo;
	
	/**
	 * Runs a PIN entry on the reader: only mode 0 or 1 is accepted, and any other value returns
	 * null before anything is sent. Timeout, confirmation timeout, cancel, other status words, a
	 * failed transfer or any exception all return null, so callers cannot tell them apart from the
	 * result.
	 */
	private String inputPin(int pinType) {
		
		byte[] sendData = new byte[0];
		if (pinType == 0) {
			sendData[2] = 0x00;
		}else if (pinType == 1) {
			sendData[2] = 0x01;
		}else{
			Logger.e("pin mode error.");
			return null;
		}
		
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return null;
			}
			
			byte[] returnData = new byte[300];
			int returnCode;
			// Copying exactly returnCode bytes makes returnCode - 2 and returnCode - 1 address the
			// trailing status word.
			if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {
				byte[] temp = new byte[returnCode];
				System.arraycopy(returnData, 0, temp, 0, returnCode);
				
		    	if(temp[returnCode - 2] == (byte)0x80 && temp[returnCode - 1] == (byte)0x27){
		    		//输入密码超时
		    		Logger.d("输入密码超时");
		    		return null;
		    	}else if(temp[returnCode - 2] == (byte)0x80 && temp[returnCode - 1] == (byte)0x04){
		    		//密码确认超时
		    		Logger.d("密码确认超时");
		    		return null;
		    	}else if(temp[returnCode - 2] == (byte)0x80 && temp[returnCode - 1] == (byte)0x05){
		    		//用户点击取消密码输入操作
		    		Logger.d("用户取消了输密码操作");
		    		return null;
		    	}else if(temp[returnCode - 2] == (byte)0x90 && temp[returnCode - 1] == (byte)0x00){
		    		//成功
		    		//从pin blok密文中开始取值
		    		String s = HexUtils.toHexString(temp, returnCode - 2);
		    		return s.toUpperCase();
		    	}else {
					Logger.d("");
					return null;
				}
			} else {
				// -3 from transfer is logged as a cancel; other non-positive codes are logged with
				// their value, and both return null.
				if (returnCode == -3) {
					Logger.e("收到取消指令");
					return null;
				}
				Logger.e("" + returnCode);
				return null;
			}
			
		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
			return null;
		}
	}
	
	public static boolean isMacValid(String macAddress)
	{
		String address = macAddress.replaceAll(":", "").toUpperCase(Locale.getDefault());
		if (address.startsWith(""))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private String formatMac(String mac) {
		String address = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
		if (address.startsWith(""))
		{
			return "";
		}
		return null;
	}

	/**
	 * Left-pads with zeros up to the next multiple of 12 characters. Example: "12345" has length
	 * 5, so bl = 5, padLen = 7, giving "000000012345". A 12-character input gives padLen 12 and is
	 * returned unchanged, as is an empty string. A 14-character input gets 10 zeros, giving 24
	 * characters.
	 */
	private String padTo12(String data) {
		int bl = data.length() % 12;
		int padLen = 12 - bl;

		if(padLen != 12){
			String temp = "";
			for (int i = 0; i < padLen; i++) {
				temp = temp + "0";
			}
			temp = temp + data;
			return temp;
		}
		
		return data;
	}
	
	/**
	 * Sends the closing command after a card read and only logs the outcome; failures and
	 * exceptions never reach the caller. checkCard and readCardNumber call it after a successful
	 * read, and readCardNumber also calls it after a transfer that got no reply.
	 */
	private void endTransaction() {
		
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return;
			}
			
			byte[] sendData = new byte[0];
			byte[] returnData = new byte[300];
			int returnCode;
			if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {
				
				byte[] temp = new byte[returnCode];
				System.arraycopy(returnData, 0, temp, 0, returnCode);
				
		    	if(temp[returnCode - 2] == (byte)0x90 && temp[returnCode - 1] == (byte)0x00){
		    		//成功
		    		Logger.d("交易结束指令执行成功");
		    		return;
		    	}else{
		    		Logger.d("");
		    		return;
				}
			} else {
				Logger.d("");
			}
			
		} catch (Exception e) {
			Logger.e("error occurs trying to involke checkDevice");
		}
	}

	/**
	 * 更新主密钥
	 * @param mainkey 需要更新的主密钥
	 * @param checkValue 密钥校验值
	 * @return 0更新成功
	 */
	@Override
	public int updateMasterKey(String mainkey, String checkValue) {

		if (mainkey == null || checkValue == null){
			Logger.e("更新主密钥失败:传入的数据长度有误");
			return -62;
		}
		if (mainkey.length() < 32 || checkValue.length() < 8){
			Logger.e("更新主密钥失败:传入的数据长度有误");
			return -62;
		}

		byte[] sendData = new byte[25];
		boolean sendCmd = false;

		/**
		 * 拼接主密钥明文
		 */
		if (mainkey.trim().length() > 0 &&
				mainkey.length() % 2 == 0 &&
				checkValue.trim().length() > 0 && checkValue.length() % 2 == 0) {

			byte[] head = new byte[] {};
			System.arraycopy(head, 0, sendData, 0, 5);
			// Only the first 20 bytes of key plus check value are sent. A 32-character key and an
			// 8-character check value give exactly 40 hex characters, which is 20 bytes; any
			// longer input is cut at 20 bytes.
			System.arraycopy(HexUtil.hexStringToBytes(mainkey + checkValue), 0, sendData, 5, 20);
			sendCmd = true;

		}

		/**
		 * 更新指令
		 */
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			if (sendCmd) {
				byte[] returnData = new byte[300];
				int returnCode;

				if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {

					byte[] temp = new byte[returnCode];
					System.arraycopy(returnData, 0, temp, 0, returnCode);

					if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
						Logger.d("更新主密钥成功");
						return 0;
					} else {
						Logger.d("更新主密钥失败");
						return -63;
					}

				} else {
					Logger.d("指令交互超时");
					return -61;
				}
			} else {
				Logger.e("更新主密钥失败:传入的数据有误");
				return -62;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -64;
		}

	}

	/**
	 * 读卡
	 * @param accountNumber 左补0至12位后下发
	 * @param accountRandomNumber 随机数（十六进制）
	 * @param cardMode  刷卡模式
	 * @return 0刷卡成功
	 */
	@Override
	public int checkCard(String accountNumber, String accountRandomNumber, byte cardMode) {

		Logger.d("开始checkCard");
		
		cardInfo = null;

		String amount = padTo12(String.valueOf(accountNumber));
		byte[] amount_s = HexUtil.hexStringToBytes(amount);

		byte[] numArray = HexUtil.hexStringToBytes(accountRandomNumber);

		try {

			/**
			 * 是否已连接
			 */
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] head_1 = new byte[] {};
			byte[] sendData = new byte[14];

			System.arraycopy(amount_s, 0, sendData, 0, 6);
			System.arraycopy(numArray, 0, sendData, 6, 6);

			sendData[12] = cardMode;
			sendData[13] = 0x64;

			byte[] send_d = new byte[19];
			System.arraycopy(head_1, 0, send_d, 0, 5);
			System.arraycopy(sendData, 0, send_d, 5, 14);
			sendData = send_d;

			/**
			 * 执行读卡指令
			 */
			byte[] returnData = new byte[300];
			int returnCode;
			byte[] returnData_s;
			// Result codes: status 0x8027 gives -43, 0x8004 gives -44, 0x8005 gives -45, and any
			// other non-success status gives -47. With no reply, -3 from transfer gives -41 and
			// any other value gives -42.
			if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {
				returnData_s = new byte[returnCode];
				System.arraycopy(returnData, 0, returnData_s, 0, returnCode);
				Hashtable<String, String> map = new Hashtable<String, String>();

				if (returnData_s[returnCode - 2] == (byte) 0x80 && returnData_s[returnCode - 1] == (byte) 0x27) {
					Logger.d("");
					return -43;
				} else if (returnData_s[returnCode - 2] == (byte) 0x80 && returnData_s[returnCode - 1] == (byte) 0x04) {
					Logger.d("确认卡号超时");
					return -44;
				} else if (returnData_s[returnCode - 2] == (byte) 0x80 && returnData_s[returnCode - 1] == (byte) 0x05) {
					Logger.d("用户取消了刷卡操作");
					return -45;
				} else if (returnData_s[returnCode - 2] == (byte) 0x90 && returnData_s[returnCode - 1] == (byte) 0x00) {

					// Drops the first reply byte, which selects the layout below, and the two
					// status bytes; a 40-byte reply leaves 37 bytes for the TLV parser.
					byte[] fData = new byte[returnData_s.length - 2 - 1];
					System.arraycopy(returnData_s, 1, fData, 0, returnData_s.length - 2 - 1);

					// A first byte of 0x00 selects the layout carrying track fields, parsed with
					// tags 0x01 to 0x0A. Any other value selects the layout with a sequence number
					// and IC data, parsed with tags 0x01 to 0x0C.
					if (returnData_s[0] == 0x00) {
						
						TlvParser p = new TlvParser(new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08,(byte) 0x09, (byte) 0x0A});
						TlvItem tlvItems[] = p.parse(fData);
						
						String cardNumber = "";
						String expiryDate = "";
						String serviceCode = "";		
						String encTrack2 = "";
						String encTrack3 = ""; 
						// Fewer than four items returns -12. Five items are read in the order card
						// number, track 2, track 3, expiry date and service code. Four items have
						// no track 3. Fields whose item has an empty value stay "".
						if (tlvItems == null || tlvItems.length < 4) {
							Logger.d("checkCard返回信息不全！");
							return -12;
						}
						
						if (tlvItems.length == 5) {
							if(tlvItems[0].getValue() != null && tlvItems[0].getValue().length > 0){
								cardNumber = HexUtils.toHexString(tlvItems[0].getValue(), tlvItems[0].getValue().length);
								Logger.d("checkCard cardNumber:" + cardNumber);
							}
							if(tlvItems[1].getValue() != null && tlvItems[1].getValue().length > 0){
								encTrack2 = HexUtils.toHexString(tlvItems[1].getValue(), tlvItems[1].getValue().length);
								encTrack2 = encTrack2.toUpperCase();
								Logger.d("checkCard encTrack2Ex:" + encTrack2);
							}
							if(tlvItems[2].getValue() != null && tlvItems[2].getValue().length > 0){
								encTrack3 = HexUtils.toHexString(tlvItems[2].getValue(), tlvItems[2].getValue().length);
								encTrack3 = encTrack3.toUpperCase();
								Logger.d("checkCard encTrack3Ex:" + encTrack3);
							}
							if(tlvItems[3].getValue() != null && tlvItems[3].getValue().length > 0){
								expiryDate = HexUtils.toHexString(tlvItems[3].getValue(), tlvItems[3].getValue().length);
								Logger.d("checkCard expiryDate:" + expiryDate);
							}
							if(tlvItems[4].getValue() != null && tlvItems[4].getValue().length > 0){
								serviceCode = HexUtils.toHexString(tlvItems[4].getValue(), tlvItems[4].getValue().length);
								Logger.d("checkCard serviceCode:" + serviceCode);
							}
						} else if (tlvItems.length == 4) {
							if(tlvItems[0].getValue() != null && tlvItems[0].getValue().length > 0){
								cardNumber = HexUtils.toHexString(tlvItems[0].getValue(), tlvItems[0].getValue().length);
								Logger.d("checkCard cardNumber:" + cardNumber);
							}
							if(tlvItems[1].getValue() != null && tlvItems[1].getValue().length > 0){
								encTrack2 = HexUtils.toHexString(tlvItems[1].getValue(), tlvItems[1].getValue().length);
								encTrack2 = encTrack2.toUpperCase();
								Logger.d("checkCard encTrack2Ex:" + encTrack2);
							}
							if(tlvItems[2].getValue() != null && tlvItems[2].getValue().length > 0){
								expiryDate = HexUtils.toHexString(tlvItems[2].getValue(), tlvItems[2].getValue().length);
								Logger.d("checkCard expiryDate:" + expiryDate);
							}
							if(tlvItems[3].getValue() != null && tlvItems[3].getValue().length > 0){
								serviceCode = HexUtils.toHexString(tlvItems[3].getValue(), tlvItems[3].getValue().length);
								Logger.d("checkCard serviceCode:" + serviceCode);
							}
						}
						
						int index = cardNumber.indexOf("");
						if(index > 0){
							cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
						}

						// After the card is read, a PIN entry runs on the reader. A null result
						// from a timeout or cancel is stored as the pin block and does not make
						// checkCard fail.
						String pinBlock = inputPin(0);
						cardInfo = new CardInfo();
						cardInfo.setCardNumber(cardNumber);
						cardInfo.setTrack2(encTrack2);
						cardInfo.setTrack3(encTrack3);
						cardInfo.setExpiryDate(expiryDate);
						cardInfo.setServiceCode(serviceCode);
						cardInfo.setPinBlock(pinBlock);
						
						map.put("cardNumber", cardNumber);
						map.put("expiryDate", expiryDate);
						map.put("serviceCode", serviceCode);
						map.put("", encTrack2);
						map.put("", encTrack3);

						map.put("", pinBlock);
						
					} else {
						
						Hashtable<String, String> map2 = new Hashtable<String, String>();
						TlvParser p = new TlvParser(new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08,(byte) 0x09, (byte) 0x0A,(byte) 0x0B, (byte) 0x0C});
						TlvItem tlvItems[] = p.parse(fData);
						
						String cardSeqNum = "";
						String cardNumber = "";
						String icData = "";
						String encTrack2 = "";
						String expiryDate = "";
						// In this layout, fewer than four items returns -46. The expiry date is
						// read only when a fifth item exists.
						if (tlvItems == null || tlvItems.length < 4) {
							Logger.d("checkCard ic返回信息不全！");
							return -46;
						}
						
						if (tlvItems.length >= 4) {
							if(tlvItems[0].getValue() != null && tlvItems[0].getValue().length > 0){
								// The sequence number gets a leading "0"; a one-byte value 0x01
								// becomes "01" and then "001".
								cardSeqNum = "0" + HexUtils.toHexString(tlvItems[0].getValue(), tlvItems[0].getValue().length);
								Logger.d("checkCard ic cardSeqNum:" + cardSeqNum);
							}
							if(tlvItems[1].getValue() != null && tlvItems[1].getValue().length > 0){
								cardNumber = HexUtils.toHexString(tlvItems[1].getValue(), tlvItems[1].getValue().length);
								Logger.d("checkCard ic cardNumber:" + cardNumber);
								int index = cardNumber.indexOf("");
								if(index > 0){
									cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
								}
							}
							if(tlvItems[2].getValue() != null && tlvItems[2].getValue().length > 0){
								icData = HexUtils.toHexString(tlvItems[2].getValue(), tlvItems[2].getValue().length);
								icData = icData.toUpperCase();
								icData = icData.toUpperCase();
								Logger.d("checkCard ic icData:" + icData);
							}
							if(tlvItems[3].getValue() != null && tlvItems[3].getValue().length > 0){
								encTrack2 = HexUtils.toHexString(tlvItems[3].getValue(), tlvItems[3].getValue().length);
								encTrack2 = encTrack2.toUpperCase();
								Logger.d("checkCard ic encTrack2Ex:" + encTrack2);
							}
							if(tlvItems.length > 4 && tlvItems[4].getValue() != null && tlvItems[4].getValue().length > 0){
								expiryDate = HexUtils.toHexString(tlvItems[4].getValue(), tlvItems[4].getValue().length);
								Logger.d("checkCard ic expiryDate:" + expiryDate);
							}
						}

						String pinBlock = inputPin(0);
						
						// The IC layout stores its track under encTrack2, not track2, so
						// getEncTrack2 returns it and getTracks does not.
						cardInfo = new CardInfo();
						cardInfo.setCardNumber(cardNumber);
						cardInfo.setCardSeqNum(cardSeqNum);
						cardInfo.setIcData(icData);
						cardInfo.setEncTrack2(encTrack2);
						cardInfo.setPinBlock(pinBlock);
						cardInfo.setExpiryDate(expiryDate);
						
						map2.put("cardSeqNum", cardSeqNum);
						map2.put("cardNumber", cardNumber);
						map2.put("icData", icData);
						map2.put("", encTrack2);
						map2.put("", pinBlock);
						map2.put("expiryDate", expiryDate);

					}

					// Sent on both card layouts before returning 0; its outcome does not change
					// the result.
					endTransaction();
					return 0;
				} else {
					Logger.d("");
					return -47;
				}
				
			}else {
				if (returnCode == -3) {
					Logger.e("指令交互超时");
					return -41;
				}
				Logger.e("" + returnCode);
				return -42;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}
	}



	/**
	 * 更新工作密钥
	 * @param pinKey PIN密钥
	 * @param macKey MAC密钥
	 * @param tdkey 磁道密钥
	 * @return 0 更新成功
	 */
	@Override
	public int updateWorkKey(String pinKey, String macKey, String tdkey) {


		if (pinKey == null || macKey == null || tdkey == null) {
			Logger.e("更新工作密钥失败:传入的数据长度有误");
			return -32;
		}

		if ((pinKey.length() < 40 || macKey.length() < 40 || tdkey.length() < 40)) {
			Logger.e("更新工作密钥失败:传入的数据长度有误");
			return -32;
		}

		boolean sendCmd1 = false;
		boolean sendCmd2 = false;
		boolean sendCmd3 = false;

		byte[] sendData1 = new byte[25];
		byte[] sendData2 = new byte[25];
		byte[] sendData3 = new byte[25];

		/**
		 * 拼接PIN密钥明文
		 */
		if (pinKey != null && pinKey.trim().length() > 0 && pinKey.length() % 2 == 0) {
			byte[] personPin = new byte[] {};
			System.arraycopy(personPin, 0, sendData1, 0, 5);
			System.arraycopy(HexUtil.hexStringToBytes(pinKey), 0, sendData1, 5, 20);
			sendCmd1 = true;
		}

		/**
		 * 拼接MAC密钥明文
		 */
		if (macKey != null && macKey.trim().length() > 0 && macKey.length() % 2 == 0) {
			byte[] tracks = new byte[] {};
			System.arraycopy(tracks, 0, sendData3, 0, 5);
			System.arraycopy(HexUtil.hexStringToBytes(macKey), 0, sendData3, 5, 20);
			sendCmd2 = true;
		}

		/**
		 * 拼接磁道密钥明文
		 */
		if (tdkey != null && tdkey.trim().length() > 0 && tdkey.length() % 2 == 0) {
			byte[] macType = new byte[] { };
			System.arraycopy(macType, 0, sendData2, 0, 5);
			System.arraycopy(HexUtil.hexStringToBytes(tdkey), 0, sendData2, 5, 20);
			sendCmd3 = true;
		}

		/**
		 * 更新指令
		 */
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			// Sending stops at the first failure, so keys already accepted stay written. A
			// rejected PIN, MAC or track key returns -33, -34 or -35, no reply returns -31, and an
			// exception returns -36.
			if (sendCmd1) {
				byte[] returnData = new byte[300];
				int returnCode;

				if ((returnCode = transport.transfer(sendData1, sendData1.length, returnData, 3000)) > 0) {

					byte[] temp = new byte[returnCode];
					System.arraycopy(returnData, 0, temp, 0, returnCode);

					if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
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

			if (sendCmd2) {
				byte[] returnData = new byte[300];
				int returnCode;

				if ((returnCode = transport.transfer(sendData3, sendData3.length, returnData, 3000)) > 0) {

					byte[] temp = new byte[returnCode];
					System.arraycopy(returnData, 0, temp, 0, returnCode);

					if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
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

			if (sendCmd3) {
				byte[] returnData = new byte[300];
				int returnCode;

				if ((returnCode = transport.transfer(sendData2, sendData2.length, returnData, 3000)) > 0) {

					byte[] temp = new byte[returnCode];
					System.arraycopy(returnData, 0, temp, 0, returnCode);

					if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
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
			return 0;

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -36;
		}
	}

	/**
	 * 关闭广播接收器
	 */
	@Override
	public void unregisterReceiver() {
		// Exceptions are swallowed, including the IllegalArgumentException Android throws for a
		// receiver that was never registered. This lets init call it unconditionally.
		try {
			if(context != null){
				context.getApplicationContext().unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置是否打印调试信息
	 * @param enabled
	 */
	@Override
	public void setDebug(boolean enabled) {
		Logger.setDebug(enabled);		
	}

	/**
	 * 初始化蓝牙设备，并注册广播接收器receiver
	 * @param popActivity 上下文
 	 * @param listener 监听
	 * @return
	 */
	@Override
	public boolean init(Context popActivity, StatusListener listener) {
		// Removing the old receiver first keeps repeated init calls from leaving a second
		// registration on the application context; the method returns true whenever registration
		// does not throw.
		unregisterReceiver();
		this.context = popActivity;
		this.listener = listener;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		receiver = new DiscoveryReceiver(BluetoothPosManager.this);
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
		return true;
	}

	/**
	 * 清除移动设备与指定蓝牙的配对信息
	 * @param address macAddress
	 * @return
	 */
	@Override	
	public boolean removeBond(String address){
		if (adapter != null) {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			if(device == null)
			{
				Logger.d("");
				return false;
			}
			
			if (device.getBondState() != BluetoothDevice.BOND_BONDED)
			{
				return true;
			}
			
			/**
			 * 反射去除配对
			 */
			try {
				Method m = BluetoothDevice.class.getMethod("removeBond");
				m.invoke(device);
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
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
			
			long startTick = SystemClock.elapsedRealtime();
			long cost = 0;
			
			while(true)
			{
				cost = SystemClock.elapsedRealtime() - startTick;
				if(cost >= 3000){
					break;
				}
				
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					Logger.d("清除配对耗时:" + cost + "");
					return true;
				}
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 打开设备蓝牙
	 * @return
	 */
	@Override
	public boolean enableBluetooth(){
		// Requests the adapter to switch on, then polls every 20 ms for up to 8000 ms for
		// STATE_ON, returning false on timeout.
		if (isBluetoothEnabled())
		{
			return true;
		}
		
		if(adapter == null){
			return false;
		}
		
		adapter.enable();
		long startTick = SystemClock.elapsedRealtime();
		long cost = 0;
		while(true)
		{
			cost = SystemClock.elapsedRealtime() - startTick;
			if(cost >= 8000){
				break;
			}
			
			if (adapter.getState() == BluetoothAdapter.STATE_ON) {
				Logger.d("打开蓝牙耗时:" + cost + "");
				return true;
			}
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 连接指定地址的蓝牙设备
	 * @param macAddress  要连接的蓝牙的mac地址
	 * @return
	 */
	@Override
	public boolean connect(String macAddress) {
		try {

			connecting = true;

			if(transport == null){
				Logger.e("");
				return false;
			}

			if(macAddress == null || macAddress.length() == 0){
				Logger.e("传入的参数设备MAC不正确");
				return false;
			}

			// An invalid address makes getRemoteDevice throw; the catch below turns that into
			// false.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
			if(device == null){
				Logger.d("无法找到MAC对应的设备");
				return false;
			}

			Logger.d("" + macAddress);

			String realMac = formatMac(macAddress);

			Logger.d("" + realMac);

			ConnectThread2 connectThread = new ConnectThread2(BluetoothPosManager.this, realMac, macAddress, device);
			connectThread.start();

			long startTick = SystemClock.elapsedRealtime();
			long cost;

			while (connecting) {
				cost = SystemClock.elapsedRealtime() - startTick;

				if(cost > 30 * 1000){
					return false;
				}

				if(isConnected()){
					listener.onStatus(101);
					return true;
				}

				Thread.sleep(10);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("");
			return false;
		}
		return false;
	}
	
	/**
	 * 判断当前手机蓝牙是否打开
	 * @return
	 */
	@Override
	public boolean isBluetoothEnabled(){
		if (adapter != null) {
			return adapter.isEnabled();
		}else {
			return false;
		}
	}

	/**
	 * 计算MAC值
	 * @param macData 校验MAC数据
	 * @return
	 */
	@Override
	@SuppressLint("NewApi")
	public int calculateMac(String macData) {

		if (macData == null || macData.trim().length() == 0) {
			Logger.e("计算MAC失败:传入的数据长度有误");
			return -72;
		}

		byte[] macData_s = null;

		try {
			macData_s = macData.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] head;
		// Data of 256 bytes or more gets a 7-byte header that ends with the length split into high
		// and low bytes; 300 bytes give 300 / 256 = 1 and 300 % 256 = 44, that is 0x01 0x2C.
		if (macData_s.length < 256) {
			head = new byte[] {};
		} else {
			head = new byte[] {(byte)0xf0,(byte)0xA6,0x00,0x00,0x00,(byte)(macData_s.length / 256),(byte)(macData_s.length % 256)};
		}
		byte[] calculateMacData = new byte[head.length + macData_s.length];

		System.arraycopy(head, 0, calculateMacData, 0, head.length);
		System.arraycopy(macData_s, 0, calculateMacData, head.length, macData_s.length);

		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] returnData = new byte[300];
			int returnCode;

			if ((returnCode = transport.transfer(calculateMacData, calculateMacData.length, returnData, 3000)) > 0) {

				byte[] temp = new byte[returnCode];
				System.arraycopy(returnData, 0, temp, 0, returnCode);

				if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
					Logger.d("");
				} else {
					Logger.d("");
					return -73;
				}

				/**
				 * 返回MAC
				 */
				macInfo = new MacInfo();
				// The MAC is the reply minus its status word, hex-encoded in upper case.
				temp = Arrays.copyOfRange(temp, 0, returnCode - 2);
				macInfo.setMac(HexUtil.bytesToHex(temp).toUpperCase());


			} else {
				Logger.d("指令交互超时");
				return -71;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -74;
		}

		return 0;
	}

	/**
	 * 判断当前设备是否已连接
	 * @return
	 */
	@Override
	public boolean isConnected() {
		// Both static flags must be true; neither is changed here, so connection state comes from
		// the code that sets them.
		return BluetoothSettings.connected && ReaderState.ready;
	}

	/**
	 * 写传输密钥
	 * @param pintk 传输密钥明文
	 * @return
	 */
	@Override
	public int writeTransportKey(String pintk) {

		if (pintk == null) {
			Logger.e("写传输密钥失败:传入的数据长度有误");
			return -52;
		}

		if (pintk.length() < 32) {
			Logger.e("写传输密钥失败:传入的数据长度有误");
			return -52;
		}

		boolean sendCmd = false;
		byte[] sendData = new byte[21];
		
		/**
		 * 拼接传输密钥明文
		 */
		if (pintk.trim().length() > 0 && pintk.length() % 2 == 0) {

			byte[] tmakHead = new byte[] {};

			System.arraycopy(tmakHead, 0, sendData, 0, 5);
			System.arraycopy(HexUtil.hexStringToBytes(pintk), 0, sendData, 5, 16);
			sendCmd = true;
		}
		
		/**
		 * 执行写传输密钥指令
		 */
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			if (sendCmd) {
				byte[] returnData = new byte[300];
				int returnCode;

				if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {

					byte[] temp = new byte[returnCode];
					System.arraycopy(returnData, 0, temp, 0, returnCode);

					if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
						Logger.d("写入传输密钥成功");
						return 0;
					} else {
						Logger.d("");
						return -53;
					}

				} else {
					Logger.d("指令交互超时");
					return -51;
				}
			} else {
				Logger.e("写传输密钥失败:传入的数据有误");
				return -52;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -54;
		}
	}

	/**
	 * 关闭蓝牙
	 * @return
	 */
	@Override
	public boolean disableBluetooth(){
		// Requests the adapter to switch off, then polls every 10 ms for up to 8000 ms for
		// STATE_OFF, returning false on timeout.
		if(adapter == null){
			return false;
		}
		
		adapter.disable();
		long startTick = SystemClock.elapsedRealtime();
		long cost = 0;
		while(true)
		{
			cost = SystemClock.elapsedRealtime() - startTick;
			if(cost >= 8000){
				break;
			}
			
			if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
				Logger.d("断开蓝牙耗时:" + cost + "");
				return true;
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * 查找周边蓝牙
	 * @return
	 */
	@Override
	public boolean startDiscovery(){
		if(adapter != null){
			return adapter.startDiscovery();
		}
		
		return false;
	}

	/**
	 * 返回扫描状态
	 * @return
	 */
	@Override
	public boolean isDiscovering(){
		if (adapter != null) {
			return adapter.isDiscovering();
		} else {
			return false;
		}
	}

	/**
	 * 返回系统缓存的的蓝牙
	 * @return
	 */
	@Override
	public ArrayList getPairedDevices(){
		// Returns null rather than an empty list when the adapter is missing or nothing is bonded,
		// so callers must check for null.
		if (adapter != null) {
			ArrayList pairedDevices = new ArrayList();
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			
			if (devices != null) {
				
				if (devices.size() > 0) {
					for (BluetoothDevice device : devices) {
						pairedDevices.add(device);
					}
				}else{
					return null;
				}
				
			}else{
				return null;
			}
			
			return pairedDevices;
		} else {
			return null;
		}
	}

	/**
	 * 移除系统缓存的所有配对的蓝牙
	 * @return
	 */
	@Override
	public boolean removeAllBonds(){
		// Calls removeBond for each bonded device and ignores the individual results. It returns
		// true whenever at least one bonded device existed, and false when none did or on an
		// exception.
		try {
			if (adapter != null) {

				Set<BluetoothDevice> devices = adapter.getBondedDevices();

				if (devices != null) {

					if (devices.size() > 0) {
						for (BluetoothDevice device : devices) {
							removeBond(device.getAddress());
						}
					} else {
						return false;
					}
				} else {
					return false;
				}

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 关闭扫描器
	 * @return
	 */
	@Override
	public boolean cancelDiscovery(){
		if(adapter != null){
			return adapter.cancelDiscovery();
		}
		return false;
	}

	/**
	 * 读取卡号
	 * @return
	 */
	@Override
	public int readCardNumber() {

		cardInfo = null;

		/**
		 * 是否已连接
		 */
		if (!isConnected()) {
			Logger.e("无设备连接，无法通讯！");
			return -1;
		}

		String cardNumber_str = "";
		// A 12-character string comes back from padTo12 unchanged.
		String accountNumber = padTo12(String.valueOf("000000000000"));

		byte[] accountNumber_b = HexUtils.hexStringToBytes(accountNumber);

		byte[] numArray = HexUtils.hexStringToBytes("");

		byte[] sendData = new byte[14];
		System.arraycopy(accountNumber_b, 0, sendData, 0, 6);
		System.arraycopy(numArray, 0, sendData, 6, 6);

		sendData[12] = 0x31;
		sendData[13] = 0x64;

		/**
		 * 执行读卡指令
		 */
		byte[] returnData = new byte[300];
		int returnCode;
		byte[] returnData_s;
		byte[] flag = new byte[] { };
		byte[] sendData_s = new byte[flag.length + sendData.length];
		flag[4] = (byte) sendData.length;

		System.arraycopy(flag, 0, sendData_s, 0, flag.length);
		System.arraycopy(sendData, 0, sendData_s, 5, sendData.length);

		if ((returnCode = transport.transfer(sendData_s, sendData_s.length, returnData, 3000)) > 0) {
			returnData_s = new byte[returnCode];
			System.arraycopy(returnData, 0, returnData_s, 0, returnCode);

			Logger.d("" + HexUtils.toHexString(returnData_s, returnData_s.length));
			if (returnData_s[returnData_s.length - 2] == (byte) 0x90 && returnData_s[returnData_s.length - 1] == (byte) 0x00) {

				byte[] fData = new byte[returnData_s.length - 2];
				System.arraycopy(returnData_s, 1, fData, 0, returnData_s.length - 2 - 1);

				TlvParser ta = new TlvParser(new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05,
						(byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09, (byte) 0x0A});
				TlvItem[] tlvItems = ta.parse(fData);

				// Fewer than four TLV items gives -12. The first reply byte selects the number's
				// item: 0x00 takes item 0 and 0x01 takes item 1, while any other value leaves the
				// number "". An empty selected item gives -13.
				if (tlvItems == null || tlvItems.length < 4) {
					Logger.d("checkCard返回信息不全！");
					return -12;
				}

				if (returnData_s[0] == 0x00) {
					if(tlvItems[0].getValue() != null && tlvItems[0].getValue().length > 0){
						cardNumber_str = HexUtils.toHexString(tlvItems[0].getValue(), tlvItems[0].getValue().length);
						Logger.d("checkCard cardNumber:" + cardNumber_str);
					}else{
						Logger.e("");
						return -13;
					}
				}

				if (returnData_s[0] == 0x01) {
					if(tlvItems[1].getValue() != null && tlvItems[1].getValue().length > 0){
						cardNumber_str = HexUtils.toHexString(tlvItems[1].getValue(), tlvItems[1].getValue().length);
						Logger.d("checkCard cardNumber:" + cardNumber_str);
					}else{
						Logger.e("");
						return -13;
					}
				}

				int index = cardNumber_str.indexOf("");
				if(index > 0){
					cardNumber_str = cardNumber_str.substring(0, cardNumber_str.length() - 1);
				}
				
				cardInfo = new CardInfo();
				cardInfo.setCardNumber(cardNumber_str);

				endTransaction();

				return 0;

			} else if (returnData_s[returnData_s.length - 2] == (byte) 0x80 && returnData_s[returnData_s.length - 1] == (byte) 0x27) {
				Logger.d("");
				return -14;
			} else if (returnData_s[returnData_s.length - 2] == (byte) 0x80 && returnData_s[returnData_s.length - 1] == (byte) 0x05) {
				Logger.d("用户按了取消键");
				return -15;
			} else {
				Logger.d("");
				return -16;
			}

		}else {
			// With no reply, the closing command is still sent before returning -11.
			Logger.e("指令交互超时");
			endTransaction();
			return -11;
		}

	}

	public String getCardNumber(){
		if(cardInfo != null){
			return cardInfo.getCardNumber();
		}else{
			return null;
		}
	}

	/**
	 * 获取PSAM卡号和终端号
	 * @return
	 */
	@Override
	public int readPsamId(){

		try {
			psamInfo = null;
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] returnData = new byte[300];
			int returnCode;

			byte[] sendData = new byte[0];

			if ((returnCode = transport.transfer(sendData, sendData.length, returnData, 3000)) > 0) {

				byte[] temp = new byte[returnCode];
				System.arraycopy(returnData, 0, temp, 0, returnCode);

				if (temp[returnCode - 2] == (byte) 0x90 && temp[returnCode - 1] == (byte) 0x00) {
					byte[] index_s;
					index_s = temp;
					// Converting the body to hex and back yields the reply without its two status
					// bytes, which is what the parser receives.
					String res = HexUtils.toHexString(index_s, index_s.length - 2);
					TlvParser ta = new TlvParser(new String[]{"06"});
					TlvItem[] tlvItems = ta.parse(HexUtils.hexStringToBytes(res));

					String psamNumber = HexUtils.toHexString(tlvItems[0].getValue(), tlvItems[0].getValue().length);
					Logger.d("" + psamNumber);

					/**
					 * 获取PSAMID
					 */
					byte[] sendData2 = new byte[0];

					returnData = new byte[300];
					if ((returnCode = transport.transfer(sendData2, sendData2.length, returnData, 3000)) > 0) {

						byte[] temp2 = new byte[returnCode];
						System.arraycopy(returnData, 0, temp2, 0, returnCode);

						if (temp2[returnCode - 2] == (byte) 0x90 && temp2[returnCode - 1] == (byte) 0x00) {
							byte[] index_s2;
							index_s2 = temp2;
							String psamId = HexUtils.toHexString(index_s2, index_s2.length - 2);

							Logger.d("PSAMID:" + psamId);
							// psamInfo is set only when both steps succeed, so getPsamNumber and
							// getPsamId return null after any failure.
							psamInfo = new PsamInfo();
							psamInfo.setPsamSerial(psamNumber);
							psamInfo.setPsamId(psamId);
							return 0;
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


	}

	public String getPsamNumber(){
		if(psamInfo != null){
			return psamInfo.getPsamSerial();
		}else{
			return null;
		}
	}

	public String getPsamId(){
		if(psamInfo != null){
			return psamInfo.getPsamId();
		}else{
			return null;
		}
	}

	/**
	 * 返回计算MAC后的数据
	 * @return
	 */
	public String getMac(){
		if(macInfo != null){
			return macInfo.getMac();
		}else{
			return null;
		}
	}

	/**
	 * 返回PIN键盘输入的数据
	 * @return
	 */
	public String getPinBlock(){
		// Only checkCard stores a pin block; after readCardNumber this returns null from a
		// CardInfo with no pin block set.
		if(cardInfo != null){
			return cardInfo.getPinBlock();
		}else{
			return null;
		}
	}

	/**
	 * 返回两磁道的数据
	 * @return
	 */
	@Override
	public String[] getTracks() {
		// Returns the track 2 and track 3 fields set by the track layout of checkCard.
		if(cardInfo != null){
			return new String[] { cardInfo.getTrack2(), cardInfo.getTrack3()};
		}
		return null;
	}

	/**
	 * 返回IC卡参数
	 * @return
	 */
	@Override
	public String getIcData() {
		if(cardInfo != null){
			return cardInfo.getIcData();
		}
		return null;
	}

	/**
	 * 返回刷卡卡号
	 * @return
	 */
	@Override
	public String getAccountNumber() {
		if(cardInfo != null){
			return cardInfo.getCardNumber();
		}
		return null;
	}

	/***
	 * 返回ic卡序列号
	 * @return
	 */
	@Override
	public String getCardSeqNum() {
		if(cardInfo != null){
			return cardInfo.getCardSeqNum();
		}
		return null;
	}

	/**
	 * 二磁道密文
	 * @return
	 */
	public String getEncTrack2(){
		if(cardInfo != null){
			return cardInfo.getEncTrack2();
		}else{
			return null;
		}
	}

	/**
	 * 返回卡有效期
	 * @return
	 */
	public String getExpiryDate(){
		if(cardInfo != null){
			return cardInfo.getExpiryDate();
		}else{
			return null;
		}
	}

	/**
	 * 关闭连接
	 */
	@Override
	public void closeTransport() {

		// Releases the transport only while connected, and swallows any exception from release.
		if (!isConnected()) {
			Logger.e("无设备连接，无需要断开！");
			return;
		}

		try {
			transport.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
