package com.gallatix.bank.utils.mpos.bluetooth2;

import com.gallatix.bank.utils.mpos.factory.MposType;

/**
 * pos机设备接口。
 */
public interface PosDevice {

	/**
	 * Implementations report their MposType here. The other methods cover connecting, card power,
	 * sending plain or secure payloads, MAC calculation and status queries, each taking a type,
	 * card number and amount.
	 */
	public MposType getDeviceModel();
	
	/**
	 * 设备连接
	 * */
	void connect();
	
    /**
     * 断开设备连接
     * */
    void disconnect();
    
    /**
     * 复位
     */
    void reset();
    
    /**
     * 卡上电
     */
    void powerOn();
    
    /**
     * 卡下电
     */
    void powerOff();
    
    /**
     * 串口发送指令
     * @param type 指令类型
     * @param cardNumber 交易卡号
     * @param amount 金额
     */
    void sendPayload(String type, String cardNumber, String amount);
    
    /**
     * 特殊串口指令发送
     * @param type 指令类型
     * @param cardNumber 交易卡号
     * @param amount 金额
     */
    void sendSecureCommand(String type, String cardNumber, String amount);
    
    /**
     * 生成Mac
     * @param type 包类型
     * @param content 包内容
     */
    String calculateMac(String type, String cardNumber, String content);
    
	/**
	 * 获取固件版本号
	 * @return 数据
	 */
	String getFirmwareVersion();

	/**
	 * 获取串口号。
	 * @return 数据
	 */
	String getSerialNumber();
	
	/**
	 * 设备是否准备就绪
	 */
	boolean isDeviceReady();
	
	/**
	 * 是否插入IC卡或刷过磁卡
	 */
	boolean isCardInserted();
}
