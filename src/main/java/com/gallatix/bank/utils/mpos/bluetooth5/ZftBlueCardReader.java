/*
 * Drives a Bluetooth card reader through a fixed sequence: startService opens the driver,
 * startSearch collects nearby devices, connectByMac connects, readCard fetches the PSAM id and
 * startPayment reads a card and packages its data into an MposExtendedRequest. Results go to a
 * Handler as messages whose what codes are 1 for failure text, 3 for connected, 4 for the PSAM id,
 * 5 for card data, 10 for the device list and 2 for the cloud flash notice. The static running
 * flag and handler are shared with the static nested scan callback. deactivate clears running,
 * which silences sendResult and device-list messages. getPayload builds its request from whatever
 * transaction was last stored.
 */
package com.gallatix.bank.utils.mpos.bluetooth5;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.e.h.bluetooth.BluetoothCardReader2;
import com.cardreader.sdk.api.CardReader2;
import com.cardreader.sdk.api.ReaderListener;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ZftBlueCardReader implements PosDeviceManager {
    private final String tag = ZftBlueCardReader.class.getSimpleName();
    Context context;
    private String transType;
    private String cardNumber;
    private String money;
    private String extraData;
    private MposExtendedRequest transaction;
    private CardReader2 reader;
    /**
     * Gates messages from sendResult, the scan callback and the mode 1 result; set by startService
     * and startSearch, cleared by deactivate.
     */
    private static boolean running;
    /**
     * Static so the static scan callback can post to it; each constructor overwrites it, so the
     * most recently constructed instance's handler receives messages for all instances.
     */
    private static Handler handler;
    private int mode = 1; //刷卡方式：1 完整刷卡交易，2 仅读取卡数据
    private boolean ready = false;
    private boolean noCloudFlash = false; //为 true 时不支持云闪付

    public ZftBlueCardReader(Context context, Handler handler, int mode) {
        this.context = context;
        this.handler = handler;

        this.mode = mode;
    }

    public ZftBlueCardReader(Context context, Handler handler, int mode, boolean noCloudFlash) {
        this.context = context;
        this.handler = handler;
        this.noCloudFlash = noCloudFlash;
        this.mode = mode;
    }

    private DeviceScanCallback scanCallback;

    @Override
    public MposType getModel() {
        return MposType.ZFTBlue;
    }

    @Override
    public boolean isConnected() {
        return ready;
    }

    /* 第一步 连接驱动 */
    @Override
    public void startService() {
        // Each call builds a new reader and callback, replacing the previous ones; a previous
        // reader whose driver is still open is closed and released first.
        if (reader != null && reader.isDriverOpen()) {
            reader.cancelOperation();
            reader.closeDriver();
            reader.release();
        }
        reader = new BluetoothCardReader2();
        scanCallback = new DeviceScanCallback();
        reader.init(context, scanCallback);
        running = true;
        // Opens the driver only if init has not already done so.
        if (!reader.isDriverOpen()) {
            reader.openDriver();
        }
    }

    @Override
    public boolean isReady() {
        // True once startService has run, even if the driver did not open; isDeviceReady checks
        // the actual connection.
        return reader != null && scanCallback != null;
    }

    /**
     * Requires an open driver and a connected device; false before startService because reader is
     * null.
     */
    private boolean isDeviceReady() {
        if (isDriverConnected()) {
            return reader.isDeviceConnected();
        }
        return false;
    }

    private boolean isDriverConnected() {
        if (reader != null) {
            return reader.isDriverOpen();
        }
        return false;
    }

    /* 第2步 搜索设备 */
    @Override
    public void startSearch() {
        if (isDriverConnected()) {
            // Replaces the callback's static list, qualified through the instance, so devices
            // found in earlier searches are reported again.
            scanCallback.devices = new ArrayList<BluetoothDevice>();
            running = true;
            reader.startSearch();
        }
    }

    @Override
    public void stopSearch() {
        if (isDriverConnected()) {
            reader.stopSearch();
        }

    }

    @Override
    public void close() {
        // Runs on a background thread so the caller does not wait on cancel, close and release.
        // deactivate runs first so no further results are posted. reader is dereferenced without a
        // null check, so startService must have run.
        new Thread(new Runnable() {

            @Override
            public void run() {
                deactivate();
                reader.cancelOperation();
                reader.closeDriver();
                reader.release();
            }
        }).start();
    }

    /* 第三步 连接设备 */
    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public void connectByMac(String mac) {
        if (isDriverConnected()) {
            // connectDevice returns its outcome as a boolean; success sends what 3 and failure
            // sends what 1 with text.
            if (reader.connectDevice(mac)) {
                LogFactory.d(tag + "连接设备", "连接成功");
                sendResult(3, "设备连接成功");
            } else {
                LogFactory.d(tag + "连接设备", "连接失败");
                sendResult(1, "设备连接失败");
            }
        } else {
            sendResult(1, "蓝牙未正常连接");
        }

    }

    @Override
    public void disconnect() {
        if (isDriverConnected()) {
            // Only failure is reported here; a successful disconnect sends no message.
            reader.disconnectDevice();
        } else {
            sendResult(1, "蓝牙未正常连接");
        }
    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    @Override
    public void setStateListener(MposRequest transaction) {
    }

    @Override
    public void sendCommand(String head, String data, String field63) {
    }

    @Override
    public void setTransactionResult(MposExtendedRequest transaction) {
        // getPayload builds from this object; a successful mode 1 read overwrites it.
        this.transaction = transaction;
    }

    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + money + "|transType=" + transType);
        if (transaction != null) {
            // A transType of "00" selects request kind 1, and any other value selects 0.
            String xml = transaction.buildRequest("00".equals(transType) ? 1 : 0, money, cardNumber);
            return xml;
        } else {
            return null;
        }
    }

    @Override
    public void setOperatorId(String operatorId) {
        extraData = operatorId;
    }

    @Override
    public void deactivate() {
        // Clears only per-transaction state; the reader and driver stay open until close.
        transType = null;
        cardNumber = null;
        money = null;
        extraData = null;
        transaction = null;
        running = false;
    }

    @Override
    public String getOperatorId() {
        return extraData;
    }

    /*第4步： 获取 psamId */
    @Override
    public String readCard() {
        // Always returns null; the PSAM id is delivered through the handler as what 4 instead.
        if (isDeviceReady()) {
            int result = reader.readTerminalInfo();
            if (result == 0) {
                String terminalID = reader.getTerminalId();
                String psamID = reader.getPsamId();
                LogFactory.d("获取设备信息", "terminalID=" + terminalID + "|psamID=" + psamID);
                sendResult(4, psamID);
            } else {
                LogFactory.d("获取设备信息", "获取设备信息失败，错误码：" + result);
                // A nonzero code from readTerminalInfo, such as -22, is turned into text through
                // ErrorCodeMessages.
                sendResult(1, "硬件设备号获取失败, 错误：" + ErrorCodeMessages.getMessage(result));
            }
        } else {
            sendResult(1, "蓝牙未正常连接");
        }
        return null;
    }

    @Override
    public void startPayment(int transKind, String transType, String amount, String format) {
        // The amount argument is stored as cardNumber and format as money. format is also the
        // value handed to startTransaction, and getPayload later passes money and cardNumber to
        // buildRequest.
        this.transType = transType;
        this.cardNumber = amount;
        this.money = format;
        if (isDeviceReady()) {
            // When cloud flash payment is disabled, no card is read and what 2 is sent with a
            // localized notice; this message is not gated by running.
            if (noCloudFlash) {
                handler.sendMessage(handler.obtainMessage(
                        2,ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
            } else {
                if (mode == 1) {
                    // This call returns a result code: 0 means success, and any other code is
                    // looked up in ErrorCodeMessages.
                    int result = reader.startTransaction(format, 0, 45);
                    if (result == 0) {
                        String field53 = reader.getField53();
                        String unionGeneralData = reader.getCardNumber();
                        String trackInfo = reader.getTrackData();
                        String cardNumberencryption = reader.getEncryptedCardData();
                        String icResonce = reader.getIcData();
                        String cardExpireDate = reader.getCardExpireDate();
                        String serailNumber = reader.getSerialNumber();
                        String psamId = reader.getPsamId();
                        int f35Length = 0;
                        int f52Length = 0;
                        int f52Jamlevel = 0;
                        boolean field51 = false;
                        // Encrypted data longer than 48 hex characters fixes f52Length at 24 and
                        // counts the extra bytes as f52Jamlevel, so 64 characters give 24 and
                        // (64-48)/2 = 8. Otherwise the length is half the hex length, so 32
                        // characters give 16 and level 0. Empty data leaves both at 0.
                        if (StringUtil.isNotEmpty(cardNumberencryption)) {
                            if (cardNumberencryption.length() > 48) {
                                f52Length = 24;
                                f52Jamlevel = (cardNumberencryption.length() - 48) / 2;
                            } else {
                                f52Length = cardNumberencryption.length() / 2;
                                f52Jamlevel = 0;
                            }
                        }
                        // Any IC data sets field51, which is later passed to the request as 1
                        // instead of 0.
                        if (StringUtil.isNotEmpty(icResonce)) {
                            field51 = true;
                        }
                        // A null hex string stays null instead of being converted.
                        byte[] field53Byte = field53 != null ? HexUtil.hexToBytes(field53) : null;
                        byte[] icResonceByte = icResonce != null ? HexUtil.hexToBytes(icResonce) : null;
                        String keyCerText;
                        String macCerText;
                        // Track data of exactly 32 hex characters is split into characters 0-15
                        // for keyCerText and 16-31 for macCerText. Any other non-empty length uses
                        // sixteen F's for both. Empty or null track data aborts with the
                        // bbpos_cancel_checkcard string as a failure, and no request is built.
                        if (StringUtil.isNotEmpty(trackInfo)) {
                            if (trackInfo.length() == 32) {
                                keyCerText = trackInfo.substring(0, 16);
                                macCerText = trackInfo.substring(16, trackInfo.length());
                            } else {
                                keyCerText = "FFFFFFFFFFFFFFFF";
                                macCerText = "FFFFFFFFFFFFFFFF";
                            }
                        } else {
                            sendResult(1, context.getString(R.string.bbpos_cancel_checkcard));
                            return;
                        }
                        String pinText = "";
                        // pinText is empty and f35Length stays 0; the reader's card number is
                        // passed in three argument positions.
                        transaction = new MposExtendedRequest(pinText, psamId,
                                cardNumberencryption, f35Length, f52Length, f52Jamlevel, cardExpireDate, unionGeneralData,
                                unionGeneralData, serailNumber, null, null, field51 ? 1 : 0, field53Byte, icResonceByte, keyCerText,
                                macCerText, unionGeneralData, false);
                        transaction.setDeviceType(MposType.ZFTBlue);
                        // The request stays stored for getPayload even when not running; only the
                        // what 5 message is suppressed.
                        if (running) {
                            handler.sendMessage(handler.obtainMessage(5, transaction));
                        }

                    } else {
                        sendResult(1, "刷卡结果异常，错误：" + ErrorCodeMessages.getMessage(result));
                        // Failed reads are also counted as a UseCard analytics event when
                        // UmengOemUtil enables Umeng.
                        reportUseCard();
                    }
                } else if (mode == 2) {
                    // Mode 2 only reads the card number and sends it as text under what 5, whereas
                    // mode 1 sends the request object under the same code.
                    int result = reader.readCardNumber(45);
                    if (result == 0) {
                        String m35 = reader.getCardNumber();
                        sendResult(5, m35);
                    } else {
                        sendResult(1, "刷卡结果异常，错误：" + ErrorCodeMessages.getMessage(result));
                        reportUseCard();
                    }
                }
            }
        } else {
            sendResult(1, "蓝牙未正常连接");
        }
    }

    @Override
    public String makeCommand(String type, String cardNumber, String amount) {
        return null;
    }

    private void sendResult(int type, String content) {
        //仅在运行中时通过 Handler 发送消息
        if (running) {
            handler.sendMessage(handler.obtainMessage(type, content));
        }
    }

    private void reportUseCard() {
        if (UmengOemUtil.isAddUmeng()){
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

    /**
     * Collects found devices in a static list and posts the whole list as what 10 each time a new
     * address appears. It is static, so it reaches the outer class's static running flag and
     * handler.
     */
    private static class DeviceScanCallback implements ReaderListener {
        private static ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

        /**
         * Linear search by MAC address: the loop breaks on a match, leaving i at its index. With
         * no match i ends at the list size, so with 3 devices i=3 yields -1.
         */
        private int findDeviceIndex(String mac) {
            int i;
            for (i = 0; i < devices.size(); i++) {
                BluetoothDevice device = devices.get(i);
                if (device.getAddress().equals(mac)) {
                    break;
                }
            }
            return i >= devices.size() ? -1 : i;
        }


        @Override
        public void onDeviceFound(BluetoothDevice device) {
            LogFactory.e("zft blue RemoteBTDevice", "name=" + device.getName() + "|mac=" + device.getAddress() + "|deviceItems.size():" + devices.size());
            // Devices without a name are ignored and never added to the list.
            if (device.getName() == null) {
                return;
            }
            int i = findDeviceIndex(device.getAddress());
            LogFactory.d("zft blue RemoteBTDevice", "isRunning=" + running + "|i=" + i);
            if (i < 0) {
                devices.add(device);
                if (running) {
                    // The same list object is sent each time, so the receiver also sees devices
                    // added later.
                    handler.sendMessage(handler.obtainMessage(10, devices));
                }
            }
        }

        /**
         * The remaining reader events are received but ignored.
         */
        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onPowerChanged(boolean pwr) {

        }

        @Override
        public void onStatusChanged(int intSta) {

        }

        @Override
        public void onTimer(long time) {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onTimeout(long time) {

        }

        @Override
        public void onInfo(String str) {

        }


    }


}
