package com.zalratec.device;

/**
 **************************************************************************************
 * 设备读写接口
 * @param T 主接口反回参数类型
 * @param D 连接参数类型,例 String 设备连接地址
 * @param V 调接口参数 APP 对象引用
 *************************************************************************************
*/
public interface DeviceDriver<T,V,D> {
	
	/**
	 * Type names given as the first connect argument to pick a driver. ICBC_DRIVER is only checked
	 * as the second argument after AUDIO_DEVICE.
	 */
	public final static String USB_DEVICE = "USBDevice"; 
	public final static String AUDIO_DEVICE = "AudioDevice";
	public final static String BLUETOOTH_DEVICE = "BlueToothDevice";
	public final static String ICBC_DRIVER = "ICBC_DRIVER";

	/**
	* 发送数据并马上返回读取结果
	* @param requestBuff 请求的buff
	* @param inLen 请求buff长度
	* @param outBuff 输出参数,结果buff 需要有调用者初始化,长度应大于预计读取长度
	* @param timeout 超时
	* @return 返回读取的数据长度
	*/
	public int transfer(byte[] requestBuff,int inLen,byte[] outBuff,long timeout) ;

	/********************************************************************
	* 与设备建立连接
	*********************************************************************
	*/
	public T connect(V activity,D... args) ;

	/***************
	 * 设备接口调用
	 */
	public Object call(Object[] args) ;

	public boolean isConnected();

	public boolean isAvailable(D key) ;

	public boolean release();
}
