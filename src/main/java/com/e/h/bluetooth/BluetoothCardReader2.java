/*
 * Implements CardReader2 on top of a BluetoothCardReader object. Device info, card reads and the
 * card-data getters are passed to that object, and the card-data getters read its cardInfo. This
 * class handles driver on/off, scanning, a broadcast receiver for device-found and ACL-disconnect
 * events, and a blocking connect that starts a ConnectThreadE and polls for the link. init must
 * come before connectDevice, because connectDevice returns false while no listener is set. channel
 * is the same proxy object as commands.reader, so releasing it drops the link that commands uses.
 */
package com.e.h.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.cardreader.sdk.api.CardReader2;
import com.cardreader.sdk.api.ReaderListener;
import com.zalratec.log.TymLogger;
import com.zalratec.proxy.DeviceProxy;

/**
 * 蓝牙刷卡器(CardReader2接口)。指令与BluetoothCardReader相同，交易和设备信息交给它完成，
 * 两者共用同一个设备代理；连接、搜索和广播由本类处理，结果报给ReaderListener。
 */
public class BluetoothCardReader2 implements CardReader2 {

    /**
     * 指令实现
     */
    private final BluetoothCardReader commands = new BluetoothCardReader();

    /**
     * 设备代理对象，与commands共用
     */
    @SuppressWarnings("rawtypes")
    final DeviceProxy channel = commands.reader;

    /**
     * 是否正在连接，ConnectThreadE连接失败时置为false
     */
    volatile boolean connecting = true;

    Context context;

    ReaderListener listener;

    private ReceiverE receiver;

    @Override
    public void init(Context context, ReaderListener listener) {
        // Releasing first means a second init unregisters the earlier receiver before the new one
        // is registered, so two receivers are never registered at once.
        release();
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.receiver = new ReceiverE(this);
        // Registered on the application context, the same context release unregisters from.
        this.context.getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * 驱动即手机蓝牙
     */
    @Override
    public boolean isDriverOpen() {
        return commands.isBluetoothEnabled();
    }

    @Override
    public void openDriver() {
        commands.enableBluetooth();
    }

    /**
     * 断开设备链路，不关闭手机蓝牙
     */
    @Override
    public void closeDriver() {
        channel.release();
    }

    @Override
    public void startSearch() {
        commands.startScan();
    }

    @Override
    public void stopSearch() {
        commands.stopScan();
    }

    /**
     * 连接设备，阻塞至连上、连接失败或30秒超时
     */
    @Override
    public boolean connectDevice(String mac) {
        try {
            if (listener == null) {
                TymLogger.logError("未设置监听");
                return false;
            }
            if (mac == null || mac.length() == 0) {
                TymLogger.logError("传入的参数设备MAC不正确");
                return false;
            }
            // Reset here because an earlier failed attempt or cancelOperation may have left this
            // false, which would end the wait loop at once.
            connecting = true;
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            TymLogger.logDebug("准备连接设备:" + mac);
            // Polls every 10 ms; for example, a link that comes up after 2.5 s returns true after
            // about 250 polls. If connecting turns false first, the loop ends and the method
            // returns false.
            new ConnectThreadE(this, commands.getDeviceType(mac), mac, device).start();
            long tick = SystemClock.elapsedRealtime();
            while (connecting) {
                if (SystemClock.elapsedRealtime() - tick > 30000) {
                    return false;
                }
                if (isDeviceConnected()) {
                    // Status 101 is sent only on this success path, never on timeout, failure or
                    // cancel.
                    listener.onStatusChanged(101);
                    return true;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TymLogger.logError("蓝牙连接出现异常:未知错误");
        }
        return false;
    }

    @Override
    public void disconnectDevice() {
        if (!isDeviceConnected()) {
            TymLogger.logError("无设备连接，无需要断开！");
            return;
        }
        // Drops only the device link; the phone's Bluetooth stays on.
        channel.release();
    }

    @Override
    public boolean isDeviceConnected() {
        return commands.isDeviceConnected();
    }

    /**
     * 读取终端号和PSAM卡号，0为成功
     */
    @Override
    public int readTerminalInfo() {
        return commands.loadDeviceInfo();
    }

    @Override
    public String getTerminalId() {
        // getTerminalId and getSerialNumber both return the same value from commands.
        return commands.getSerialNumber();
    }

    @Override
    public String getSerialNumber() {
        return commands.getSerialNumber();
    }

    @Override
    public String getPsamId() {
        return commands.getPsamId();
    }

    /**
     * 刷卡并输密码，0为成功，之后由各get方法取卡信息
     * @param terminalId 终端编号
     * @param mode 读卡模式
     * @param timeout 刷卡超时时间
     */
    @Override
    public int startTransaction(String terminalId, int mode, int timeout) {
        return commands.checkCard(terminalId, mode, timeout);
    }

    /**
     * 只取卡号：走同一条刷卡指令，终端编号用已读到的终端号
     */
    @Override
    public int readCardNumber(int timeout) {
        String terminalId = commands.getSerialNumber();
        // Without a serial number the terminal id sent is "0"; the mode is always 0.
        return commands.checkCard(terminalId != null ? terminalId : "0", 0, timeout);
    }

    /**
     * 取消等待中的连接和搜索
     */
    @Override
    public void cancelOperation() {
        // Clearing the flag makes a waiting connectDevice leave its loop and return false.
        connecting = false;
        commands.stopScan();
    }

    @Override
    public void release() {
        try {
            if (context != null) {
                // Skipped when init never ran. Errors here, such as unregistering a receiver that
                // is not registered, are printed and ignored.
                context.getApplicationContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = null;
        // With the listener cleared, connectDevice returns false until init is called again.
        listener = null;
    }

    @Override
    public String getCardNumber() {
        // This and the other card getters return null while commands.cardInfo is null.
        return commands.cardInfo != null ? commands.cardInfo.getCardNumber() : null;
    }

    /**
     * 密码键盘的应答：密码块和随机数
     */
    @Override
    public String getTrackData() {
        // Returns the pin block held in cardInfo, not track data.
        return commands.cardInfo != null ? commands.cardInfo.getPinBlock() : null;
    }

    /**
     * 二磁道+三磁道
     */
    @Override
    public String getEncryptedCardData() {
        // The track data comes from commands itself, not from cardInfo.
        return commands.getTrackData();
    }

    @Override
    public String getIcData() {
        return commands.cardInfo != null ? commands.cardInfo.getIcData() : null;
    }

    @Override
    public String getCardExpireDate() {
        return commands.cardInfo != null ? commands.cardInfo.getExpiryDate() : null;
    }

    /**
     * 53域：刷卡返回的附加数据
     */
    @Override
    public String getField53() {
        return commands.cardInfo != null ? commands.cardInfo.getAdditionalData() : null;
    }
}
