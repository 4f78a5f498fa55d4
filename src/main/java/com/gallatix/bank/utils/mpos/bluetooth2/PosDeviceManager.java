package com.gallatix.bank.utils.mpos.bluetooth2;

import android.bluetooth.BluetoothDevice;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.factory.MposType;

/**
 * 蓝牙pos机产品统一接口
 */
public interface PosDeviceManager {

    /**
     * 启动pos机服务
     */
    void startService();

	/**
	 * 准备退出
	 * */
	void deactivate();
	
	/**
	 * 退出pos机服务
	 */
	void close();
	
    /**
     * 开始查找蓝牙设备
     */
    void startSearch();

    /**
     * 取消查找蓝牙设备
     */
    void stopSearch();

    /**
     * 连接蓝牙设备
     * @param device 蓝牙设备
     */
    void connectDevice(BluetoothDevice device);

    /**
     * 断开蓝牙设备
     */
    void disconnect();

    /**
     * 设置蓝牙设备搜索监听器
     * @param listener 监听器
     */
    void setSearchListener(DeviceSearchListener listener);

	/**
	 * 交易结果封装
	 * */
	void setStateListener(MposRequest result);
	
	/**
	 * 交易结果封装
	 * */
	void setTransactionResult(MposExtendedRequest result);
    
    /**
     * 获取操作员的Id
     */
    String getOperatorId();
    
    /**
     * 设置操作员的Id
     */
    void setOperatorId(String operatorId);
    
    /**
     * 获取支付报文
     */
	String getPayload();

    
    /**
     * 向设备发送命令
     * @param type 命令类型
     * @param cardNumber 卡号
     * @param amount 交易金额
     */
    void sendCommand(String type, String cardNumber, String amount);

    /**
     * 制作交易指令
     * @param type 指令类型
     * @param cardNumber 卡号
     * @param amount 交易金额
     * @return 交易指令
     */
    String makeCommand(String type, String cardNumber, String amount);

    /**
     * 读取卡
     * @return 返回的报文
     */
    String readCard();
    
    /**
     * 判断设备是否已连接。
     */
    boolean isConnected();

    /**
     * 返回该设备是否准备就绪
     */
    public boolean isReady();
    
    /**
     * 启动支付事务
     * @param type 交易类型
     * @param amount 交易金额
     */
    void startPayment(int type, String responseCode, String cardNumber, String amount);

    /**
     * 根据MAC地址建立连接
     * @param address MAC地址
     */
    void connectByMac(String address);
    
    /**
     * 获取pos机的型号。
     */
    public MposType getModel();
}
