/*
 * Adapts a BluetoothCardReader to PosDeviceManager and turns the reader's callbacks into Handler
 * messages for the UI. startService must run first: it sets the listening flag, creates the reader
 * once and registers sdkCallback. Callbacks post integer-coded messages through sendUiMessage,
 * which drops them unless listening is set; deactivate and close clear that flag. In mode 1 a card
 * read builds an MposExtendedRequest, which getPayload later turns into the request string using
 * the response code, reference and amount stored by startPayment.
 */
package com.gallatix.bank.utils.mpos.jhl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.renritec.reader.PosCallback;
import com.renritec.reader.BluetoothCardReader;
import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JhlBluetoothPos implements PosDeviceManager {
	private String logTag = "JhlM60BlueManager";
	/**
	 * Passed to startScan as the device name prefixes.
	 */
	public static final String[] DEVICE_NAME_PREFIXES = new String[] {"JHL-"};
	private Context context;
	private Handler uiHandler;
	/**
	 * Stays null until startService. Most methods skip the reader while it is null, but
	 * startPayment calls it without a check.
	 */
	public BluetoothCardReader bluetoothSdk;
	/**
	 * Gates every message from sendUiMessage and the mode 1 card-data post. onDevicesFound posts
	 * without checking it.
	 */
	private boolean listening = false;
	/**
	 * Filled by onDevicesFound and cleared by startSearch, stopSearch, close, disconnect and
	 * onNotConnected. The same list object is handed to the UI, so a later clear empties what the
	 * UI received.
	 */
	private ArrayList<BluetoothIBridgeDevice> foundDevices=new ArrayList<>();
	/**
	 * 1 builds a full request on card read, 2 forwards only the card number or random data, and
	 * any other value posts nothing from those two callbacks.
	 */
	private int mode;
	/**
	 * Fields 523 to 525 are written by startPayment and read only by getPayload.
	 */
	private String responseCode;
	private String referenceNo;
	private String amountText;
	/**
	 * Set from outside by setTransactionResult, or replaced by onReadCardData in mode 1.
	 */
	private MposExtendedRequest transactionResult;
	/**
	 * When true, reads whose swipeFlag is "100101" or "100102" are rejected and no request is
	 * built. It stays false unless the four-argument constructor sets it.
	 */
	private boolean requireSwipe = false;

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    private String operatorId;

    public JhlBluetoothPos(Context context, Handler uiHandler, int mode) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.mode = mode;
    }
    
    public JhlBluetoothPos(Context context, Handler uiHandler, int mode, boolean requireSwipe) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.mode = mode;
        this.requireSwipe = requireSwipe;
    }
    
    @Override
    public void setStateListener(MposRequest result) {
        
    }
    
    /**
     * what becomes Message.what and cause becomes obj. Nothing is sent while not listening.
     */
    private void sendUiMessage(int what, String cause) {
        if (listening) {
            // The codes used here, 1 to 5, match UiMessage case indexes. 7 and 10 have no
            // UiMessage constant.
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(what, cause));
        }
    }
    
    @Override
    public MposType getModel() {
        return MposType.JHL60Blue;
    }

    @Override
    public void startService() {
        // The flag is set even when the reader already exists, so calling startService again after
        // deactivate resumes messages without creating a new reader.
        this.listening = true;
        if(bluetoothSdk == null) {
        	bluetoothSdk = BluetoothCardReader.getInstance(context);
            bluetoothSdk.setCallback(sdkCallback);
        }
    }

	@Override
	public void startSearch() {
        if (bluetoothSdk != null) {
        	// The list is emptied so a new scan starts without results from an earlier one.
        	foundDevices.clear();
            bluetoothSdk.startScan(DEVICE_NAME_PREFIXES, 30);
        }
	}

	@Override
	public void stopSearch() {
        if(bluetoothSdk != null){
        	foundDevices.clear();
            bluetoothSdk.stopScan();
        }
	}
	
	@Override
	public void close(){
		if(bluetoothSdk != null) {
			foundDevices.clear();
			// The reader reference is kept after close, so a later startService reuses it rather
			// than creating and registering a new one.
			bluetoothSdk.close();
		}
		this.deactivate();
	}
	
	@Override
    public void deactivate() {
        this.listening = false;
    }
	
	@Override
    public boolean isConnected() {
        return false;
    }

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * 读取卡
	 */
	@Override
	public String readCard() {
		if (bluetoothSdk != null) {
            // Only asks the reader for its serial number; this method always returns null.
            bluetoothSdk.readSerialNumber();
        }
		return null;
	}

	@Override
	public void sendCommand(String type, String cardNumber, String amount) {
        //do nothing.	
	}

	@Override
	public String makeCommand(String type, String cardNumber, String amount) {
		return null;
	}
	
	@Override
    public String getOperatorId() {
        return operatorId;
    }

	@Override
	public void startPayment(int type, String responseCode, String cardNumber, String amount) {
	    this.responseCode = responseCode;
	    // The card number argument is stored as the reference number that getPayload passes on.
	    this.referenceNo = cardNumber;
	    this.amountText = MoneyUtil.showMoneyWithPoint(amount);
	    // amount must be a plain integer string, because it is both formatted for display and
	    // parsed as a long. "1000" works, but "10.00" throws NumberFormatException.
	    bluetoothSdk.sendTimeout(Long.parseLong(amount));
	}

	@Override
	public void connectByMac(String mac) {
		if (bluetoothSdk != null) {
            bluetoothSdk.connectByAddress(20000, mac);
        }
	}
	
	@Override
	public void disconnect(){
		if(bluetoothSdk != null){
			bluetoothSdk.disconnect();
			bluetoothSdk.disconnectDevice();
			foundDevices.clear();
		}
	}

	@Override
    public void setTransactionResult(MposExtendedRequest result) {
        this.transactionResult = result;
    }

	@Override
	public String getPayload() {
		if (this.transactionResult != null) {
			// A response code of "00" maps to 1. Anything else, including null, maps to 0, because
			// "00".equals(null) is false.
			return this.transactionResult.buildRequest("00".equals(this.responseCode) ? 1 : 0, this.amountText,
					this.referenceNo);
		}
		return null;
	}

	@Override
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	
	private void recordCardUsage() {
        // Records the card-usage analytics event only when the OEM check is true. It is called on
        // IC card insertion and after every read error.
        if(UmengOemUtil.isAddUmeng()){
            MobclickAgent.onEvent(this.context, "UseCard");
        }
    }
	
	 /**
	  * Runs for every reader event. Most events only log, and the ones that matter post a coded
	  * message through sendUiMessage.
	  */
	 private PosCallback sdkCallback = new PosCallback() {
         /**
          * 正在连接
          */
         @Override
     	public void onConnecting() {
     		LogFactory.d(logTag,"蓝牙正在连接...");
 			sendUiMessage(2,"蓝牙正在连接...");
     	}
         
         /**
          * 连接成功
          */
         @Override
     	public void onDeviceConnected() {
     		LogFactory.d(logTag,"蓝牙连接成功");
 			if(uiHandler != null){
 				sendUiMessage(3,"设备连接成功");
 			}
     	}
         
         /**
          * 连接超时
          */
         @Override
     	public void onConnectFailed() {
     		LogFactory.d(logTag,"连接超时");
 			// A connect failure reuses the same text as the card read timeout.
 			sendUiMessage(1,"刷卡时间超时，请重新连接设备");
     	}
         
         /**
          * 获取KSN号
          */
         @Override
     	public void onDeviceInfo(String ksn) {
         	LogFactory.d(logTag,"获取KSN号" + ksn);
			sendUiMessage(4,ksn);
         }
     	   
         /**
          * 请刷卡/插卡
          */
         @Override
     	public void onReadCardStart() {
     		LogFactory.d(logTag,"请刷卡/插卡");
     	}
    	   
         /**
          * 请输入密码
          */
         @Override
     	public void onQueryResult(String randDataS) {
     		LogFactory.d(logTag + "" , "swipeInputState:" + "请输入密码");
     		// Mode 2 forwards the random data itself with code 5, while mode 1 only shows the PIN
     		// prompt as progress.
     		if(mode == 2){
    			sendUiMessage(5, randDataS);
    		}else if(mode == 1){
				sendUiMessage(2,"请输入密码");
    		}
     	}
         
         /**
          * 刷卡后输入密码成功后
          */
         @Override
     	public void onCancelResult() {
     		LogFactory.d(logTag,"刷卡后输入密码成功后");
     	}
         
         /**
          * 插入IC卡
          */
         @Override
     	public void onDeviceStatus() {
     		LogFactory.d(logTag,"插入IC卡");
			sendUiMessage(2,"请插入IC卡");
     		recordCardUsage();
     	}
         
         /**
          * 正在解密数据...
          */
         @Override
     	public void onReadCardParsing() {
         	LogFactory.d(logTag,"正在解密数据...");
         }
    	   
          /**
           * 解密数据失败
           * @param code 错误码
           */
          @Override
      	  public void onError(int code) {
          	LogFactory.d(logTag,"解密数据失败" + code); 
          }
          
         /**
          * 刷卡超时
          */
         @Override
     	public void onReadCardFailed() {
     		LogFactory.d(logTag,"刷卡超时");
 			sendUiMessage(1,"刷卡时间超时，请重新连接设备");
    	 }
    	   
     /**
      * 刷卡成功,返回的数据
      */
     @Override
     public void onReadCardData(String strPsamTer , String strTrack1,String strTrack2,String strTrack3, int track1Length,int track2Length,int track3Length ,String randomNumber,String strPAN,
    		String strPanSeqNo, String strPin, String strpinRamdon, String expiryDate, String strMacData,
    		String strMacRamdon, String cardType, String iccData,boolean isIC, String swipeFlag) {
    	 LogFactory.d(logTag,"刷卡成功返回的数据");
    	 	Log.e(""+logTag, "onDecodeCompleted");
			String strTrac1Len =  String.format("%d", track1Length);
			Log.e(""+logTag, "track1Length:" +strTrac1Len );
			String strTrack2Len =  String.format("%d", track2Length);
			Log.e(""+logTag, "track2Length:" + strTrack2Len);
			String strTrack3Len =  String.format("%d", track3Length);
			Log.e(""+logTag, "track3Length:" + strTrack3Len);
			Log.e(""+logTag, "cardType:" + cardType);
			if(isIC){
				Log.e(""+logTag, "isIC:" +"是");
			}else {
				Log.e(""+logTag, "isIC:" +"否");
			}
     		// Only the two listed flags clear contactLess, and every other flag counts as a wave.
     		// A null swipeFlag makes the String switch throw NullPointerException.
     		boolean contactLess = true;
     		switch(swipeFlag){
     		case "100101":
     			Log.e(""+logTag, "手刷磁条");
     			contactLess = false;
     			break;
     		case "100102":
     			Log.e(""+logTag, "手刷IC");
     			contactLess = false;
     			break;
     			default:
     	    		Log.e(""+logTag, "非接挥卡");
     				break;
     		}
     		
     		// For example, requireSwipe true with flag "100101" sets contactLess false, so code 7
     		// is posted and the method returns before building anything.
     		if(requireSwipe && !contactLess) {
     		    sendUiMessage(7, ValueUtil.getString(R.string.module_pay_by_user_please_swing_your_card));
     		    return;
     		}
     		
            if(mode == 2){
                sendUiMessage(5, strPAN);
            }else if(mode == 1){
                // cardType "0" gives 0 in the request and any other value gives 1. A null cardType
                // throws here.
                boolean isIcCardTransaction= !cardType.equals("0");
                
                // The three tracks are concatenated into one string, strPAN fills three argument
                // slots, and an empty PAN sequence number or empty ICC data becomes null.
                transactionResult =
                            new MposExtendedRequest("" , strPsamTer, strTrack1 + strTrack2 + strTrack3
                                    , track1Length, track2Length, track3Length ,randomNumber, strPAN, strPAN, expiryDate 
                                    , null, strMacData,isIcCardTransaction==true?1:0 ,TextUtils.isEmpty(strPanSeqNo)?null:strPanSeqNo, TextUtils.isEmpty(iccData)?null:iccData, strPin, strpinRamdon, strPAN, contactLess, true);
                transactionResult.setCardData(strPin);
                transactionResult.setSignatureData(strpinRamdon);
                transactionResult.setDeviceType(MposType.JHL60Blue);
                if(listening){
                    // This posts code 5 with an MposExtendedRequest, while mode 2 posts code 5
                    // with a String, so the receiving handler must tell the two apart by the type
                    // of obj.
                    uiHandler.sendMessage(uiHandler.obtainMessage(5, transactionResult));
                }
            }
             
     }
    	   
         /**
          * 错误类型
          */
         @Override
     	public void onReadCardError(int error_type,String error_info) {
    		 LogFactory.d(logTag,"错误原因:" + error_type + "," + error_info);
    		 // 227, 228 and 230 get specific messages and every other code gets the generic one.
    		 // The analytics event is recorded in every case.
    		 switch(error_type){
    		 case 227:
    			 sendUiMessage(1,"IC卡处理失败");
    			 break;
    		 case  228:
    			 sendUiMessage(1,"无IC卡参数");
    			 break;
    		 case  230:
    			 sendUiMessage(1,"IC卡被移除");
    			 break;
    		 default:
    			 sendUiMessage(1,"交易出错");
    			 
    		 }
    		 recordCardUsage();
         }
    	   
         /**
          * 交易中断
          */
         @Override
     	public void onSessionEnded() {
     		LogFactory.d(logTag,"交易中断");
 			sendUiMessage(1,"交易中断");
         }
    	   
         /**
          * 交易取消
          */
         @Override
     	public void onUserCancelled() {
     		LogFactory.d(logTag,"交易取消");
 			sendUiMessage(1,"交易取消");
         }
    	   
         /**
          * 蓝牙断开
          */
         @Override
     	public void onNotConnected() {
         	LogFactory.d(logTag,"蓝牙已断开成功，请重新连接");
         	foundDevices.clear();
 			// Clears the found-device list and reports the disconnect with code 7.
 			sendUiMessage(7,ValueUtil.getString(R.string.device_bluetooth_disconnected));
         }
         /**
          * 手动获取卡号
          */
         @Override
         public void onCommandResult(String cardNo) {
         	LogFactory.d(""+logTag,"手动获取卡号");
         }

		@Override
		public void onPinBlockResult(String mac) {
			LogFactory.d(logTag,"获取MAC号" +mac);
		}

		@Override
		public void onDevicesFound(ArrayList<BluetoothIBridgeDevice> arrayList) {
			LogFactory.d(logTag,"查找到蓝牙设备arrayList有" +arrayList.size()+"个");
			// Results add up across callbacks until a clear, so the list may hold the same device
			// more than once. Code 10 is posted even when listening is false, and a null uiHandler
			// would throw here.
			foundDevices.addAll(arrayList);
			uiHandler.sendMessage(uiHandler.obtainMessage(10, foundDevices));
		}

		@Override
		public void onEncryptedPinResult(String ksn) {
			LogFactory.d(logTag,"获取PIN码");
		}
     };
}
