package com.renritec.reader;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;

/**
 * 读卡器回调：连接状态、刷卡结果、设备信息、密码结果。由 BluetoothCardReader 调用。
 */
public interface PosCallback
{
    /** 正在连接 */
    void onConnecting();

    /** 连接成功 */
    void onDeviceConnected();

    /** 连接失败 */
    void onConnectFailed();

    /** 蓝牙已断开 */
    void onNotConnected();

    /** 搜索到的设备 */
    void onDevicesFound(ArrayList<BluetoothIBridgeDevice> devices);

    /** 设备信息 (PSAM 号/KSN) */
    void onDeviceInfo(String info);

    /** 设备状态应答 */
    void onDeviceStatus();

    /** 请刷卡/插卡 */
    void onReadCardStart();

    /** 正在解析卡数据 */
    void onReadCardParsing();

    /** 刷卡成功返回的数据 */
    void onReadCardData(String psamNo, String track1, String track2, String track3, int track1Length,
            int track2Length, int track3Length, String randomNumber, String pan, String panSeqNo,
            String pin, String pinRandom, String expiryDate, String macData, String macRandom,
            String cardType, String iccData, boolean isIC, String swipeFlag);

    /** 读卡失败 */
    void onReadCardFailed();

    /** 读卡出错 (227 IC 卡处理失败, 228 超时, 230 卡被移除) */
    void onReadCardError(int code, String message);

    /** 指令出错 */
    void onError(int code);

    /** 读到的卡号 */
    void onCommandResult(String cardNo);

    /** 取消指令应答 */
    void onCancelResult();

    /** 加密后的密码 */
    void onEncryptedPinResult(String pinData);

    /** 密码块 */
    void onPinBlockResult(String pinBlock);

    /** 查询结果 */
    void onQueryResult(String result);

    /** 用户取消 */
    void onUserCancelled();

    /** 交易结束/中断 */
    void onSessionEnded();
}
