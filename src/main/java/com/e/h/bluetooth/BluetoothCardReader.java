/*
 * Drives a Bluetooth card reader over a DeviceProxy: it manages adapter power, scanning and bonds,
 * connects to a reader, and exchanges byte commands with it. connect() needs init() first, because
 * init() stores the listener and context that the connect thread and the broadcast receiver use.
 * Connection state is not held here: isDeviceConnected() reads two static flags set elsewhere, and
 * connect() polls them while a ConnectThread does the work. After connecting, loadDeviceInfo() and
 * checkCard() fill the psamInfo and cardInfo caches. Each reader reply ends in a two-byte status
 * word, with 0x90 0x00 meaning success, and the getters only read these caches.
 */
package com.e.h.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.zalratec.protocol.HexUtils;
import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.zalratec.log.BluetoothListener;
import com.zalratec.log.CardReaderApi;
import com.zalratec.log.TymLogger;
import com.e.h.c.CardInfo;
import com.e.h.c.PsamInfo;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.e.h.d.TlvItem;
import com.e.h.d.TlvParser;
import com.zalratec.proxy.DeviceProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * cardInfo is filled only by checkCard() and psamInfo only by loadDeviceInfo(). Each is set to
 * null at the start of its call, so after a failed call the getters that read it return null.
 */
public class BluetoothCardReader implements CardReaderApi {
	
	/**
	 * 蓝牙适配器
	 */
    private BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
    
    /**
     * 是否正在连接
     */
    volatile boolean connecting=true;
    
    /**
     * 上下文对象
     */
    Context context;
    
    /**
     * 设备代理对象
     */
    @SuppressWarnings("rawtypes")
	DeviceProxy reader=new DeviceProxy<>();
    
    /**
     * 用户SDK的蓝牙监听器 
     */
    BluetoothListener listener;
    
    /**
     * 蓝牙广播接收器
     */
    private BluetoothReceiver receiver;
    
    /**
     * 缓存刷卡成功时的卡信息
     */
    CardInfo cardInfo;
    
    /**
     * 缓存的设备信息
     */
    private PsamInfo psamInfo;

    /**
     * 获得设备类型
     * @param mac
     * @return
     */
	String getDeviceType(String mac){
		// Colons are removed and letters upper-cased, so lower-case colon-separated addresses
		// match the same prefix. Any other address yields null, and connect() still passes that
		// null on as the device type.
		String address = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
		if(address.startsWith("74F8DB7")){
			return "P20071242";
		}
		return null;
	}

	@Override
	public void disconnect() {
		//检测当前是否连接着设备
		if(!isDeviceConnected()){
			TymLogger.logError("无设备连接，无需要断开！");
			return;
		}
		
		try {
			//断开当前连接
			reader.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		// The receiver is unregistered before the context is cleared, because unregister() needs
		// the context to reach the application context. In the other order the receiver would stay
		// registered.
		unregister();
		this.context=null;
		this.listener=null;
	}

	@Override
	public boolean clearBond(String mac) {
		if(this.adapter!=null){
			// A malformed address makes getRemoteDevice throw IllegalArgumentException, and this
			// method does not catch it.
			BluetoothDevice remoteDevice=adapter.getRemoteDevice(mac);
			if(remoteDevice==null){
				TymLogger.logDebug("未找到mac地址对应的设备");
				return false;
			}
			
			//未配对的设备无需清除
			if(remoteDevice.getBondState()!=BluetoothDevice.BOND_BONDED){
				// A device that is not bonded counts as already cleared, so true is returned
				// without changing anything.
				return true;
			}
			
			
			//删除配对
			Method method;
			try {
				// removeBond is not part of the public BluetoothDevice API, so it is looked up by
				// reflection. Any lookup or invoke failure returns false before any waiting.
				method = BluetoothDevice.class.getMethod("removeBond");
				method.invoke(remoteDevice);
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
			
			//等待蓝牙取消配对的结果
			long tick=SystemClock.elapsedRealtime();
			// The bond state is polled every 10 ms. After 3000 ms the method returns false, even
			// if the unbond completes later.
			while(true){
				long timetake=SystemClock.elapsedRealtime()-tick;
				if(timetake>=3000){
					return false;
				}
				int bondState=remoteDevice.getBondState();
				if(bondState==BluetoothDevice.BOND_NONE){
					TymLogger.logDebug("清除配对耗时:"+timetake+"毫秒");
					return true;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interruption is swallowed and polling goes on until the bond clears or
					// the timeout ends.
					e.printStackTrace();
				}
			}
		}else{
			return false;
		}
	}

	@Override
	public ArrayList getBondedDevices() {
		// Returns null rather than an empty list when there is no adapter, the bonded set is null,
		// or no device is bonded.
		if(this.adapter!=null){
			ArrayList pairedDeviceList=new ArrayList();
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			if(pairedDevices==null){
				return null;
			}
			if(pairedDevices.size()>0){
				for(BluetoothDevice device:pairedDevices){
					pairedDeviceList.add(device);
				}
			}else{
				return null;
			}
			return pairedDeviceList;
		}else{
			return null;
		}
	}
	
	@Override
	public boolean clearAllBonds() {
		try {
			if(this.adapter!=null){
				Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
				if(pairedDevices==null){
					return false;
				}
				if(pairedDevices.size()>0){
					for(BluetoothDevice device:pairedDevices){
						// The result of each clearBond is ignored, so true only means every bonded
						// device was tried. Each call can wait up to 3 s, so four bonded devices
						// can take about 12 s.
						clearBond(device.getAddress());
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int checkReader() {
    	boolean finish=false;
    	if(reader!=null){
    		// Returns 0 when the device is connected, else -100.
    		finish=isDeviceConnected();
    	}
    	
    	if(finish){
    		return 0;
    	}else{
    		return -100;
    	}
	}
	
	/**
	 * 读取PIN
	 * @param pinType PIN模式,0或1
	 * @return pin密码,返回null,代表输入PIN不成功
	 */
	private String readPin(int pinType){
		// Byte 2 of the command carries the PIN mode. Any mode other than 0 or 1 returns null
		// without sending anything.
		byte[] cmd={(byte) 0xF0,(byte) 0xE8,(byte) 0x00,(byte) 0x00,(byte) 0x00};
		if(pinType==0){
			cmd[2]=0x00;
		}else if(pinType==1){
			cmd[2]=0x01;
		}else{
			TymLogger.logError("pin mode error.");
			return null;
		}
		try {
			if(!isDeviceConnected()){
				TymLogger.logError("当前无设备连接");
				return null;
			}
			byte[] resp=new byte[300];
			// ret is the number of reply bytes copied into the 300-byte buffer, and non-positive
			// values are error codes. -3 only gets its own log line, and every case returns null.
			int ret=reader.transfer(cmd, cmd.length, resp, 3000);
			if(ret>0){
				byte[] realResp=new byte[ret];
				System.arraycopy(resp, 0, realResp, 0, ret);
				// The last two reply bytes are the status word. 0x8027, 0x8004 and 0x8005 are
				// logged as entry timeout, confirmation timeout and user cancel, and each gives
				// null.
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x27){
					TymLogger.logDebug("输入密码超时");
					return null;
				}
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x04){
					TymLogger.logDebug("密码确认超时");
					return null;
				}
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x05){
					TymLogger.logDebug("用户取消了输密码操作");
					return null;
				}
				if(realResp[ret-2]==(byte)0x90&&realResp[ret-1]==(byte)0x00){
					// A reply made only of 0x90 0x00 yields sixteen F characters. Otherwise the
					// data bytes before the status word are returned as upper-case hex, so 8 data
					// bytes give 16 characters. A one-byte reply throws on the index and ends in
					// the catch with null.
					if(realResp.length==2){
						return "FFFFFFFFFFFFFFFF";
					}
					return HexUtils.toHexString(realResp, realResp.length-2).toUpperCase();
				}else{
					TymLogger.logDebug("指令错误");
					return null;
				}
			}else{	
				if(ret==-3){
					TymLogger.logError("收到取消指令");
					return null;
				}
				TymLogger.logError("输密码指令交互出错,ret="+ret);
				return null;
			}
			
		} catch (Exception e) {	
			TymLogger.logError("error occurs trying to involke getDeviceID");
			e.printStackTrace();
    		return null;
		}
	}
	
	/**
	 * 用以判断传递进来的mac是否连接
	 * @param mac
	 * @return	true:支持连接，false:不支持连接
	 */
	public static boolean isSupportedMac(String mac){
		String address = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
		if(address.startsWith("74F8DB7")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 左侧补0至12的倍数位
	 * @return
	 */
	private String padTo12(String pinBlock){
		// Pads on the left to a multiple of 12 characters. "12345" has length 5, so extend is 7
		// and the result is "000000012345". A 12-character input gives extend 12 and is returned
		// unchanged. A 13-character input gets 11 zeros, making 24 characters.
		int extend=12-pinBlock.length()%12;
		if(extend!=12){
			//需要补齐
			String temp="";
			for (int i = 0; i < extend; i++) {
				temp=temp+"0";
			}
			pinBlock=temp+pinBlock;
		}
		return pinBlock;
	}
	
	/**
	 * 交易结束指令
	 */
	private void endTransaction(){
		try {
			if(!isDeviceConnected()){
				TymLogger.logError("当前无设备连接");
	    		return ;
			}
			
			// The result is only logged, so callers cannot tell whether the device accepted the
			// end of the transaction.
			byte[] cmd={(byte) 0xF0,(byte) 0xD4,0x00,0x00,0x00};
			byte[] resp=new byte[300];
			int ret=reader.transfer(cmd, cmd.length, resp, 3000);
			if(ret>0){
				byte[] realResp=new byte[ret];
				System.arraycopy(resp, 0, realResp, 0, ret);
				if(realResp[ret-2]==(byte)0x90&&realResp[ret-1]==(byte)0x00){
					TymLogger.logDebug("交易结束指令执行成功");
				}else{
					TymLogger.logDebug("结束交易指令执行失败");
				}
			}else{
				TymLogger.logDebug("结束交易指令执行失败");
			}
		} catch (Exception e) {
			TymLogger.logError("error occurs trying to involke checkDevice");
		}
	}
	
    @SuppressLint("SimpleDateFormat")
	@Override
	/**
	 * 调用此方法以刷卡
	 * @param terminalId 终端编号
	 * @param mode 刷卡模式
	 * @param minute 刷卡超时时间
	 * @return
	 */
	public int checkCard(String terminalId,int mode,int minute) {
    	TymLogger.logDebug("开始checkCard");
    	// Cleared first so the card getters return null unless this call succeeds.
    	cardInfo=null;
		// Only the first 6 bytes of termBytes are sent, which is 12 hex digits. "12345" becomes
		// "000000012345" and then 6 bytes. An id padded to 24 digits contributes only its leftmost
		// 12.
		byte[] termBytes=HexUtil.hexToBytes(padTo12(String.valueOf(terminalId)));
		// yyMMddHHmmss gives 12 digits in 24-hour form, which hexToBytes packs into the 6 bytes
		// copied below.
		byte[] nowBytes=HexUtil.hexToBytes(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		try {
			if(!isDeviceConnected()){
				TymLogger.logError("当前无设备连接");
	    		return -1;
			}
			// The last header byte, 0x0E, is 14, the length of cmdData. The full command is
			// therefore 5 + 14 = 19 bytes.
			byte[] cmdHeader={(byte) 0xf0,(byte) 0xE7,(byte) 0x00,(byte) 0x00,(byte) 0x0E};
			byte[] cmdData=new byte[14];
			
			//终端号
			System.arraycopy(termBytes, 0, cmdData, 0, 6);
			
			//24小时制时间
			System.arraycopy(nowBytes, 0, cmdData, 6, 6);
			
			//读取卡片的模式
			cmdData[12]=(byte) mode;
			
			//刷卡超时时间
			cmdData[13]=(byte) minute;

			// mode and minute were cast to byte, which keeps only the low 8 bits. A minute value
			// of 300 is therefore sent as 44.
			byte[] fullCmd=new byte[cmdHeader.length+cmdData.length];
			System.arraycopy(cmdHeader, 0, fullCmd, 0, cmdHeader.length);
			System.arraycopy(cmdData, 0, fullCmd, cmdHeader.length, cmdData.length);
			
			byte[] resp=new byte[300];
			// This 3000 timeout for the exchange is separate from the minute value sent to the
			// device.
			int ret=reader.transfer(fullCmd, fullCmd.length, resp, 3000);
			if(ret>0){
				byte[] realResp=new byte[ret];
				System.arraycopy(resp, 0, realResp, 0, ret);
				
				// Status 0x8027, 0x8004 and 0x8005 map to -43, -44 and -45, matching the logged
				// timeout, confirmation timeout and user cancel.
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x27){
					TymLogger.logDebug("刷卡超时");
					return -43;
				}
				
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x04){
					TymLogger.logDebug("确认卡号超时");
					return -44;
				}
				
				if(realResp[ret-2]==(byte)0x80&&realResp[ret-1]==(byte)0x05){
					TymLogger.logDebug("用户取消了刷卡操作");
					return -45;
				}
				
				if(realResp[ret-2]==(byte)0x90&&realResp[ret-1]==(byte)0x00){
					//成功
					
					byte[] content=new byte[realResp.length-3];
					// The first byte, which gives the card kind, and the two status bytes are left
					// out. A 40-byte reply gives 37 content bytes.
					System.arraycopy(realResp, 1, content, 0, content.length);
					String pinBlock;
					byte[] buf2=new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A};
					TlvParser parser=new TlvParser(buf2);
					TlvItem[] tlvItems = parser.parse(content);
					// A first byte of 0 takes the swipe path, which needs at least 5 TLV items.
					// Any other value takes the IC path, which needs at least 6.
					if(realResp[0]==0){
						if(tlvItems==null||tlvItems.length<5){
							TymLogger.logDebug("checkCard返回信息不全！");
							return -12;
						}
						
						// Entries stay null for items with a missing or empty value.
						String[] tag=new String[tlvItems.length];
						
						for (int i = 0; i < tlvItems.length; i++) {
							if(null!=tlvItems[i].getValue()&&tlvItems[i].getValue().length>0){
								tag[i]=HexUtils.toHexString(tlvItems[i].getValue(), tlvItems[i].getValue().length).toUpperCase();
							}
						}
						
						//去掉末尾的F填充
						if(tag[0].indexOf("F")>0){
							tag[0]=tag[0].substring(0, tag[0].length()-1);
						}
						// The PIN is requested after the card data is parsed. If PIN entry fails,
						// the pin block is stored as null and checkCard still returns 0.
						pinBlock=readPin(0);
						cardInfo=new CardInfo();
						// Six items include track 3 in the third position. With five items, track
						// 3 is absent and the later fields shift up by one.
						if(tlvItems.length==6){
							cardInfo.setCardNumber(tag[0]);
							cardInfo.setTrack2(tag[1]);
							cardInfo.setTrack3(tag[2]);
							cardInfo.setExpiryDate(tag[3]);
							cardInfo.setServiceCode(tag[4]);
							cardInfo.setAdditionalData(tag[5]);
							cardInfo.setPinBlock(pinBlock);
						}else if(tlvItems.length==5){
							cardInfo.setCardNumber(tag[0]);
							cardInfo.setTrack2(tag[1]);
							cardInfo.setExpiryDate(tag[2]);
							cardInfo.setServiceCode(tag[3]);
							cardInfo.setAdditionalData(tag[4]);
							cardInfo.setPinBlock(pinBlock);
						}
					}else{
						//IC卡
						if(tlvItems==null||tlvItems.length<6){
							TymLogger.logDebug("checkCard ic返回信息不全！");
							return -46;
						}
						
						String[] tag=null;
						if(tlvItems.length==6){
							tag=new String[tlvItems.length];
							for (int i = 0; i < tlvItems.length; i++) {
								if(null!=tlvItems[i].getValue()&&tlvItems[i].getValue().length>0){
									tag[i]=HexUtils.toHexString(tlvItems[i].getValue(), tlvItems[i].getValue().length).toUpperCase();
								}
							}
						}
						
						if(tag[1].indexOf("F")>0){
							tag[1]=tag[1].substring(0, tag[1].length()-1);
						}
						pinBlock=readPin(0);
						cardInfo=new CardInfo();
						// The sequence number gets a leading "0", so "01" is stored as "001".
						cardInfo.setCardSeqNum("0"+tag[0]);
						cardInfo.setCardNumber(tag[1]);
						cardInfo.setIcData(tag[2]);
						cardInfo.setTrack2(tag[3]);
						cardInfo.setExpiryDate(tag[4]);
						cardInfo.setAdditionalData(tag[5]);
						cardInfo.setPinBlock(pinBlock);
					}
					// The end-of-transaction command is sent only on this success path.
					endTransaction();
					return 0;
				}else{
	    			TymLogger.logDebug("指令错误");
	    			return -47;
				}
				
			}else{
				// A transfer result of -3 gives -41. Every other non-positive result gives -42.
				if(ret==-3){
					TymLogger.logError("指令交互超时");
					return -41;
				}
				
				TymLogger.logError("刷卡指令交互出错,ret="+ret);
				return -42;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TymLogger.logError("error occurs trying to involke checkCard.");
			// Any exception, including an index error from a short reply, gives -48.
			return -48;
		}
	}

	@Override
	public boolean connect(String address) {
		try {
			// listener is set only by init(), so calling connect() before init() returns false.
			if(this.listener!=null){
				// Set back to true so that a failure flag left by an earlier attempt does not end
				// the wait loop at once.
				this.connecting=true;
				if(reader==null){
					//连接器还未初始化
					TymLogger.logError("SDK未初始化");
					return false;
				}
				
				if(address==null||address.length()==0){
					TymLogger.logError("传入的参数设备MAC不正确");
					return false;
				}
				
				BluetoothDevice device = (BluetoothAdapter.getDefaultAdapter()).getRemoteDevice(address);
				if(device==null){
					TymLogger.logDebug("无法找到MAC对应的设备");
					return false;
				}
				
				TymLogger.logDebug("准备连接设备:"+address);
				String deviceType=getDeviceType(address);
				TymLogger.logDebug("设备类型:"+deviceType);
				// The connection runs on a worker thread while this call blocks the calling thread
				// for up to 30 s.
				new ConnectThread(this, deviceType, address, device).start();
				
				//开始等待,判断是否连接成功
				long tick=SystemClock.elapsedRealtime();
				// The loop ends in one of three ways. It returns true once both connection flags
				// are set, returns false when ConnectThread clears connecting after a failed
				// attempt, or returns false after 30000 ms.
				while(connecting){
					//等待结果
					long takeTime=SystemClock.elapsedRealtime()-tick;
					if(takeTime>30000){
						//超时
						return false;
					}else{
						//未超时
						if(isDeviceConnected()){
							//连接成功
							listener.onStatusCode(101);
							return true;
						}else{
							//未连接上，继续等待
							Thread.sleep(10);
						}
					}
				}
				
				return false;
			}else{
				TymLogger.logError("未设置监听");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TymLogger.logError("蓝牙连接出现异常:未知错误");
		}
			
		return false;
	}

	@Override
	public boolean init(Context context,BluetoothListener listener) {
		unregister();
		this.context=context;
		this.listener=listener;
		
    	//设置广播接受者
        IntentFilter filter = new IntentFilter();
    	// Found devices are sent to the listener's onDeviceFound, and ACL disconnects become
    	// status code 100.
    	filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    	this.receiver=new BluetoothReceiver(this);
    	// Registered on the application context, which unregister() also uses. A receiver from an
    	// earlier call is unregistered first.
    	this.context.getApplicationContext().registerReceiver(receiver,filter);  
    	
    	return true;
	}

	@Override
	public boolean enableBluetooth() {
		// Adapter state is polled every 20 ms, and the method gives up after 8000 ms.
		if(isBluetoothEnabled()){
			return true;
		}else{
			if(this.adapter==null){
				return false;
			}else{
				//打开蓝牙
				adapter.enable();
				
				//等待蓝牙打开
				long tick=SystemClock.elapsedRealtime();
				while(true){
					long timetake=SystemClock.elapsedRealtime()-tick;
					if(timetake>=8000){
						return false;
					}
					if(adapter.getState()==BluetoothAdapter.STATE_ON){
						TymLogger.logDebug("打开蓝牙耗时:"+timetake+"毫秒");
						return true;
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean disableBluetooth() {
		// There is no early check for Bluetooth already being off. In that case the first poll
		// sees STATE_OFF and returns true.
		if(this.adapter==null){
			return false;
		}else{
			//关闭蓝牙
			this.adapter.disable();
			
			//等待蓝牙关闭
			long tick=SystemClock.elapsedRealtime();
			while(true){
				long timetake=SystemClock.elapsedRealtime()-tick;
				if(timetake>=8000){
					return false;
				}
				if(adapter.getState()==BluetoothAdapter.STATE_OFF){
					TymLogger.logDebug("断开蓝牙耗时:"+timetake+"毫秒");
					return true;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean isBluetoothEnabled() {
		if(this.adapter!=null){
			return this.adapter.isEnabled();
		}else{
			return false;
		}
	}

	@Override
	public boolean isDeviceConnected() {
		// Both static flags must be true. They are shared by every instance and set outside this
		// class.
		return BluetoothSettings.connected&&ReaderState.ready;
	}

	@Override
	public boolean startScan() {
		if(this.adapter!=null){
			// Discovery results come back only through the ACTION_FOUND broadcast, so devices are
			// reported only while the receiver registered by init() exists.
			return this.adapter.startDiscovery();
		}else{
			return false;
		}
	}

	@Override
	public void setLogEnabled(boolean enable){
		TymLogger.setEnabled(enable);
	}
	
	@Override
	public boolean stopScan() {
		if(this.adapter!=null){
			return this.adapter.cancelDiscovery();
		}else{
			return false;
		}
	}

	@Override
	public boolean isScanning() {
		if(this.adapter!=null){
			return this.adapter.isDiscovering();
		}else{
			return false;
		}
	}

	@Override
	public void unregister() {
		try {
			// receiver is cleared after unregistering, so a second call does nothing. Errors such
			// as a receiver that is not registered are printed.
			if(this.context!=null&&this.receiver!=null){
				this.context.getApplicationContext().unregisterReceiver(receiver);
				this.receiver=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}

	/**
	 * 读取设备信息
	 */
	@Override
	public int loadDeviceInfo(){
		try {
			// Cleared first so getSerialNumber() and getPsamId() return null unless both commands
			// below succeed.
			this.psamInfo=null;
			if(!isDeviceConnected()){
				TymLogger.logError("当前无设备连接");
	    		return -1;
			}
			
			//获取终端ID
			byte[] cmd={(byte) 0xFE,0x01,0x01,0x06,0x00};
			byte[] resp=new byte[300];
			int ret=reader.transfer(cmd, cmd.length, resp, 3000);
			String sn;
			if(ret>0){
				byte[] realResp=new byte[ret];
				System.arraycopy(resp, 0, realResp, 0, ret);
				if(realResp[ret-2]==(byte)0x90&&realResp[ret-1]==(byte)0x00){
					String terminalId=HexUtils.toHexString(realResp, realResp.length-2);
					TlvParser parser=new TlvParser(new String[]{"06"});
					// The hex round trip just yields the data bytes again. If parsing finds no
					// items, the index throws and the method returns -24.
					TlvItem[] tlvs=parser.parse(HexUtils.hexStringToBytes(terminalId));
					sn=HexUtils.toHexString(tlvs[0].getValue(), tlvs[0].getValue().length);
					TymLogger.logDebug("设备SN:"+sn);
				}else{
					TymLogger.logDebug("获取terminalId失败");
					return -22;
				}
			}else{
				// A non-positive transfer result gives -21 for either command.
				TymLogger.logDebug("指令超时");
				return -21;
			}
			
			//获取PSAMID
			byte[] cmd2={(byte) 0xf0,(byte) 0xB0,0x00,0x00,0x00};
			byte[] resp2=new byte[300];
			int ret2=reader.transfer(cmd2, cmd2.length, resp2, 3000);
			if(ret2>0){
				byte[] realResp=new byte[ret2];
				System.arraycopy(resp2, 0, realResp, 0, ret2);
				if(realResp[ret2-2]==(byte)0x90&&realResp[ret2-1]==(byte)0x00){
					// The PSAM id is the whole data part of the second reply, as hex.
					String psamId=HexUtils.toHexString(realResp, realResp.length-2);
					TymLogger.logDebug("PSAMID:"+psamId);
					
					//赋值缓存设备信息
					this.psamInfo=new PsamInfo();
					this.psamInfo.setPsamSerial(sn);
					this.psamInfo.setPsamId(psamId);
				}else{
					TymLogger.logDebug("获取psamId失败");
					return -23;
				}
			}else{
				TymLogger.logDebug("超时");
				return -21;
			}
			return 0;
		} catch (Exception e) {
			TymLogger.logError("error occurs trying to involke getDeviceID");
    		return -24;
		}
	}

	@Override
	public String getSerialNumber() {
		if(this.psamInfo!=null){
			return this.psamInfo.getPsamSerial();
		}else{
			return null;
		}
	}
	
	@Override
	public String getPsamId() {
		if(this.psamInfo!=null){
			return this.psamInfo.getPsamId();
		}else{
			return null;
		}
	}
	
	@Override
	public String getTrackData() {
		// track2 is followed by track3 with no separator. The result is an empty string when both
		// are missing, and a five-item swipe has no track3.
		StringBuffer buffer = new StringBuffer();
		if(this.cardInfo!=null){
			String track2 = this.cardInfo.getTrack2();
			String track3 = this.cardInfo.getTrack3();
			if(track2 !=null && track2.length()!=0){
				buffer.append(track2);
			}
			if(track3 !=null && track3.length()!=0){
				buffer.append(track3);
			}
			return buffer.toString();
		}
		return null;
	}
	
	@Override
	public String getCardNumber() {
		if(this.cardInfo!=null){
			return this.cardInfo.getPinBlock();
		}else{
			return null;
		}
	}

	@Override
	public String getCardName() {
		if(this.cardInfo!=null){
			return this.cardInfo.getCardSeqNum();
		}else{
			return null;
		}
	}

	@Override
	public String getCardAddress() {
		if(this.cardInfo!=null){
			return this.cardInfo.getCardNumber();
		}else{
			return null;
		}
	}

	@Override
	public String getCardType() {
		if(this.cardInfo!=null){
			return this.cardInfo.getIcData();
		}else{
			return null;
		}
	}

	@Override
	public String getCardValidity() {
		if(this.cardInfo!=null){
			return this.cardInfo.getAdditionalData();
		}else{
			return null;
		}
	}
	
}
