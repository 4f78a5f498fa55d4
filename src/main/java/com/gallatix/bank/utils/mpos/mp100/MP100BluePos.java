/*
 * Drives an MP100 Bluetooth card reader through a static MP100Controller and reports each stage to
 * a Handler as a message code with a payload. startService must run first: it creates the
 * callback, obtains the controller and registers the callback on it. Scanning fills a list of name
 * and address pairs that is posted as code 10, and connectByMac connects to one device.
 * startPayment starts the swiper. The card-info callback then either posts the card number (mode
 * 2) or builds an MposExtendedRequest and asks for a PIN block, which fills that request, and the
 * filled request is posted as code 5. getPayload and sendCommand build the final request from the
 * stored state, and deactivate or close reset everything and stop messages through the initialized
 * flag.
 */
package com.gallatix.bank.utils.mpos.mp100;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.mobile.pos.lib.mp100.MP100Controller;
import com.mobile.pos.lib.mp100.MP100ControllerListener;
import com.mobile.pos.lib.mp100.MP100Device;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.KeyValuePair;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MP100BluePos implements PosDeviceManager {
    /**
     * Log tag used by every Log and LogFactory call in this class.
     */
    final String tag = "MP100Blue";


    private Context context;
    private MP100BlueCallback callback;
    private Handler handler;
    /**
     * Each entry holds a device name as its key and its address as its value.
     */
    private List<KeyValuePair> scannedDevices;
    private MposExtendedRequest transactionData;
    private String transType;
    private String cardNumber;
    private String money;
    private String deviceSerial;
    /**
     * Only the value 2 changes behaviour: onReturnCardInfo then posts the card number and does not
     * build a request or ask for a PIN.
     */
    private int mode = 1;
    /**
     * reader is static, so every instance shares it. A close on any instance nulls it for all of
     * them.
     */
    private static MP100Controller reader;

    /**
     * Set only by the connect and disconnect callbacks. disconnect() does not change it, because
     * that method only stops scanning.
     */
    private boolean connected = false;

    /**
     * This flag gates notifyHandler and the list and card-data messages. deactivate clears it, so
     * callbacks arriving afterwards are dropped until startService runs again.
     */
    private boolean initialized = false;
    /**
     * When true, cards whose iccardFlag is not "3" are turned away in onReturnCardInfo before any
     * request is built.
     */
    private boolean offlineMode = false;

    /**
     * @param context Context
     * @param handler
     * @param mode    2 仅返回卡号；其他为支付
     */
    public MP100BluePos(Context context, Handler handler, int mode) {
        // Neither constructor touches the controller, so startService must run before searching,
        // connecting or paying.
        this.context = context;
        this.handler = handler;
        this.mode = mode;
    }

    /**
     * @param context
     * @param handler
     * @param mode
     * @param offlineMode true 时只接受 iccardFlag 为 3 的卡
     */
    public MP100BluePos(Context context, Handler handler, int mode, boolean offlineMode) {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        this.offlineMode = offlineMode;
    }

    @Override
    public MposType getModel() {
        return MposType.MP100Blue;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void startService() {
        initialized = true;
        // A new callback is made on every call, so one registered earlier on the controller is
        // replaced by this one.
        callback = new MP100BlueCallback();
        // startSearch, stopSearch and connect do nothing until this has run. readCard instead
        // reports a connect failure with code 1.
        reader = MP100Controller.getInstance(BankApp.getInstance());
        // Events reach this object only through this registration, and deactivate removes it again
        // with setListener(null).
        reader.setListener(callback);
    }

    @Override
    public boolean isReady() {
        // This checks callback and reader, not the initialized flag. After deactivate, callback is
        // null, so it reports false.
        if (callback == null || reader == null) {
            return false;
        }
        return true;
    }


    @Override
    public void startSearch() {
        if (reader != null) {
            // Each matching device found is reported through onDeviceFound, which builds up the
            // scannedDevices list.
            reader.startScan(new String[]{"MP100"}, 45L);
        }
    }

    @Override
    public void disconnect() {
        if (reader != null) {
            reader.stopScan();
        }

        // The list is dropped even when no controller exists, so the next scan result starts a new
        // list.
        scannedDevices = null;
    }

    @Override
    public void stopSearch() {
        if (reader != null) {
            reader.stopScan();
        }
    }

    @Override
    public void close() {
        if (reader != null) {
            reader.disconnectDevice();
            // The controller is disconnected and reset here, and deactivate then clears this
            // object's own state.
            reader.resetController();
            // This nulls the shared reader before deactivate runs, so deactivate's own reader call is
            // skipped on this path.
            reader = null;
            Log.d(tag, "release....");
        }
        deactivate();
    }

    @Override
    public void deactivate() {
        if (handler != null) {
            // Passing null removes every pending message and callback, so messages already queued
            // from an earlier session are not delivered.
            handler.removeCallbacksAndMessages(null);
        }
        callback = null;

        if (reader != null) {
            reader.stopScan();
            // Detaching the listener stops further controller events from reaching the callback
            // cleared above.
            reader.setListener(null);
        }

        scannedDevices = null;
        transType = null;
        cardNumber = null;
        money = null;
        deviceSerial = null;
        transactionData = null;
        // With this false, notifyHandler and the direct list and request posts send nothing until
        // startService runs again.
        initialized = false;
    }

    @Override
    public String readCard() {
        if (reader != null) {
            // The answer arrives in onReturnDeviceInfo, which posts the value under key "06" as
            // code 4.
            reader.getDeviceInfo();
        } else {
            notifyHandler(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }

        return null;
    }

    @Override
    public String getOperatorId() {
        return deviceSerial;
    }


    /**
     * Most events go through notifyHandler and are dropped while initialized is false. The PIN
     * prompt in onReturnCardInfo is sent directly to the handler.
     */
    class MP100BlueCallback implements MP100ControllerListener {

        @Override
        public void onDeviceScanning() {
            LogFactory.d(tag, "onScanning....");

        }

        @Override
        public void onDeviceScanStopped() {
            LogFactory.d(tag, "onScanStopped....");
        }

        @Override
        public void onDeviceFound(MP100Device device) {
            LogFactory.d(tag, "onListRefresh....");

            // The list is created lazily on the first result, because disconnect and deactivate set it
            // back to null.
            if (scannedDevices == null) {
                scannedDevices = new ArrayList<KeyValuePair>();
            }

            // Entries are matched on device.getAddress(), ignoring case. A match only has its key
            // refreshed, so repeated results never duplicate an entry.
            if (!updateExistingDevice(device)) {
                KeyValuePair item = new KeyValuePair();
                item.setKey(device.getName());
                item.setValue(device.getAddress());
                scannedDevices.add(item);
            }

            // The list is posted directly, not through notifyHandler, because its payload is a
            // List rather than a String, but the same initialized check applies.
            if (initialized) {
                handler.sendMessage(handler.obtainMessage(
                        10, scannedDevices));
            }
        }

        /**
         * 设备连接成功
         */
        @Override
        public void onDeviceConnected() {
            LogFactory.d(tag, "onConnected....");
            connected = true;
            notifyHandler(3, "设备连接成功");
        }

        @Override
        public void onDeviceConnectedFailed() {
            LogFactory.d(tag, "onConnectedFailed....");
            notifyHandler(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }

        @Override
        public void onDeviceDisconnected() {
            LogFactory.d(tag, "onDisconnected....");
            connected = false;
            notifyHandler(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onWaitingForDevice() {
            LogFactory.d(tag, "onWaitingForDevice....");
            notifyHandler(1, "请先连接蓝牙");
        }

        @Override
        public void onWaitingForCardSwipe() {
            LogFactory.d(tag, "onWaitingForCardSwipe....");
            notifyHandler(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        }

        @Override
        public void onDetectedCard() {
            Log.d(tag, "onDetectedCard....检测到卡片，正在读取卡信息");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            LogFactory.d(tag, "onReturnDeviceInfo....");
            // An empty or missing "06" value is reported with code 1 instead of code 4.
            if (!TextUtils.isEmpty(map.get("06"))) {
                notifyHandler(4, map.get("06"));
            } else {
                notifyHandler(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onError(int errorCode) {
            Log.d(tag, "onError...." + String.valueOf(errorCode));
            // Most read and transaction errors also count a card use. Codes 1006, 1007 and 2003
            // only show a message, and any code not listed is logged and ignored.
            switch (errorCode) {
                case 1002:
                    notifyHandler(1, "读卡错误,请重试");
                    reportCardUse();
                    break;
                case 1003:
                    notifyHandler(1, "读磁道1错误,请重试");
                    reportCardUse();
                    break;
                case 1004:
                    notifyHandler(1, "读磁道2错误,请重试");
                    reportCardUse();
                    break;
                case 1005:
                    notifyHandler(1, "读磁道3错误,请重试");
                    reportCardUse();
                    break;
                case 1006:
                    notifyHandler(1, "请刷IC卡");
                    break;
                case 1007:
                    notifyHandler(1, "设备正在通信中");
                    break;
                case 1008:
                    notifyHandler(1, "卡操作错误,请重试");
                    reportCardUse();
                    break;
                case 1009:
                    notifyHandler(1, "参数错误");
                    reportCardUse();
                    break;
                case 1010:
                    notifyHandler(1, "需要刷卡,请重试");
                    reportCardUse();
                    break;
                case 10001:
                    notifyHandler(1, "刷卡不成功,请重试");
                    reportCardUse();
                    break;
                case 2000:
                    notifyHandler(1, "交易拒绝");
                    reportCardUse();
                    break;
                case 2001:
                    notifyHandler(1, "服务不允许");
                    reportCardUse();
                    break;
                case 2002:
                    notifyHandler(1, "交易异常");
                    reportCardUse();
                    break;
                case 2003:
                    notifyHandler(1, "蓝牙没有打开");
                    break;
                default:
                    break;
            }
        }

        /**
         * 刷卡后返回的卡信息
         */
        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            Log.d(tag, "onReturnCardInfo....");
            // This local copies the outer deviceSerial field through getOperatorId and hides it
            // for the rest of the method.
            String deviceSerial = getOperatorId();
            String t1 = map.get("track1");
            String t2 = map.get("track2");
            String t3 = map.get("track3");

            String t1Length = map.get("track1Length");
            String t2Length = map.get("track2Length");
            String t3Length = map.get("track3Length");

            int t1LengthValue = 0;
            int t2LengthValue = 0;
            int t3LengthValue = 0;

            // Integer.parseInt throws NumberFormatException when a length is present but not a
            // decimal number.
            if (!TextUtils.isEmpty(t1Length)) {
                t1LengthValue = Integer.parseInt(t1Length);
            }

            if (!TextUtils.isEmpty(t3Length)) {
                t3LengthValue = Integer.parseInt(t3Length);
            }

            // Track 3 is parsed before this block so that this block can override it. A raw
            // track-2 length of 40 gives 20, and track 3 keeps its own value. A raw length of 60
            // gives 24 for track 2, and track 3 becomes (60-48)/2 = 6.
            if (!TextUtils.isEmpty(t2Length)) {
                int t2LengthRaw = Integer.parseInt(t2Length);
                if (t2LengthRaw > 48) {
                    t2LengthValue = 24;
                    t3LengthValue = (t2LengthRaw - 48) / 2;
                } else {
                    t2LengthValue = t2LengthRaw / 2;
                }
            }

            String random = map.get("random");
            String no1 = map.get("cardNumber");
            String expireDate = map.get("expired");
            String cardSn = map.get("cardSN");
            String icData = map.get("ICData");
            // cardType defaults to 1 and becomes 0 only when the "cradType" value is exactly "1".
            int cardType = 1;
            String cradType = map.get("cradType");
            if (cradType.equals("1")) {
                cardType = 0;
            }
            boolean isU = false;
            String uFlag = map.get("iccardFlag");
            // isU is true only for the exact string "3". A missing flag leaves it false.
            if (uFlag != null && uFlag.equals("3")) {
                isU = true;
            }

            // Rejected cards post code 7 and return, so no request is built and no PIN is asked
            // for.
            if (offlineMode && !isU) {// 此模式只接受 iccardFlag 为 3 的卡
                Log.d(tag, "tag-n debug Cloud flash disconnection");
                notifyHandler(7, ValueUtil.getString(R.string.module_pay_by_user_please_swing_your_card));
                return;
            }

            // In mode 2, code 5 carries the card number as a String, but in onReturnPinBlock code
            // 5 carries an MposExtendedRequest, so receivers must check the payload type.
            if (mode == 2) {
                // 仅返回卡号，不发起交易
                notifyHandler(5, no1);
            } else {
                // This replaces any request set through setTransactionResult.
                transactionData = new MposExtendedRequest(
                        "", deviceSerial, t2, t1LengthValue, t2LengthValue, t3LengthValue, random,
                        no1, no1, expireDate, null, null, cardType, !TextUtils.isEmpty(cardSn) ? cardSn : null, !TextUtils.isEmpty(icData) ? icData : null, "", "", no1, isU, true);
                // The request is tagged with this reader's model before it is posted or built.
                transactionData.setDeviceType(MposType.MP100Blue);
                // This prompt is sent directly rather than through notifyHandler, so it is posted
                // even when initialized is false.
                handler.sendMessage(handler
                        .obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_right_input_password)));
                // The PIN result comes back through onReturnPinBlock, which completes the request
                // built above.
                reader.getPinBlock(30);
            }
        }

        @Override
        public void onReturnPinBlock(String workingKey, String track123) {
            // transactionData is built by the card-info callback just before; a PIN block with no
            // request (mode 2, or after deactivate or close) is dropped.
            if (transactionData == null) {
                return;
            }
            // The first callback value is stored as card data, and the track value is stored as
            // signature data.
            transactionData.setCardData(workingKey);
            transactionData.setSignatureData(track123);

            if (initialized) {
                handler.sendMessage(handler.obtainMessage(5,
                        transactionData));
            }
        }

        @Override
        public void onTimeout() {
            Log.d(tag, "onTimeout....");
            notifyHandler(1, "刷卡时间超时，请重新连接设备");
        }

        @Override
        public void onNeedInsertICCard() {
            LogFactory.d(tag, "onNeedInsertICCard....请插卡");
            notifyHandler(1, "请插IC卡");
        }

        @Override
        public void onPressCancelKey() {
            LogFactory.d(tag, "交易取消");
            notifyHandler(1, "交易取消");
        }
    }


    @Override
    public void startPayment(int cardType, String transType, String cardNumber, String amount) {
        this.transType = transType;
        this.cardNumber = cardNumber;
        // The amount is reformatted with a decimal point first. getPayload later uses this
        // formatted value, not the caller's amount.
        this.money = MoneyUtil.showMoneyWithPoint(amount);
        // Type "31" starts the swiper with mode 4. Any other type, including null, uses mode 2,
        // and both use 30 as the last argument.
        if (transType != null && transType.equals("31")) {
            reader.startSwiper(4, money, 30L);
        } else {
            reader.startSwiper(2, money, 30L);
        }
    }

    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + money + "|transType=" + transType);
        // With no request yet (before a card is read, or after deactivate), this returns null.
        if (transactionData != null) {
            boolean isShouldBuild = true;
            // Here only "00" builds with flag 1. sendCommand instead gives 0 only for "31", so a
            // type such as "01" yields 0 here but 1 there.
            if ("00".equals(transType)) {
                isShouldBuild = true;
            } else {
                isShouldBuild = false;
            }
            if (transactionData != null)
                return transactionData.buildRequest(isShouldBuild ? 1 : 0, money, cardNumber);
        }
        return null;
    }

    @Override
    public void sendCommand(String pin, String ksn, String amount) {
        LogFactory.e("getXmlByPin", "money=" + amount + "|mTransType=" + transType);
        if (transType != null) {
            boolean isShouldBuild = true;
            if (transType.equals("31")) {
                isShouldBuild = false;
            }
            // This uses the amount argument, not the formatted money stored by startPayment.
            Message msg = handler.obtainMessage(6,
                    transactionData.buildRequest(isShouldBuild ? 1 : 0, amount,
                            cardNumber, deviceSerial, pin, ksn));
            handler.sendMessage(msg);
        } else {
            notifyHandler(1, "刷卡异常，请重新操作");
            reportCardUse();
        }
    }

    @Override
    public void setOperatorId(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * Messages are dropped, not queued, while initialized is false.
     */
    private void notifyHandler(int flag, String msg) {
        if (initialized) {
            handler.sendMessage(handler.obtainMessage(flag, msg));
        }
    }

    @Override
    public void connectByMac(String deviceMacAddress) {
        if (reader != null) {
            // The outcome arrives asynchronously through onDeviceConnected or
            // onDeviceConnectedFailed. Without a controller, nothing is posted.
            reader.connectDevice(deviceMacAddress, 20L);
        }
    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    public boolean checkCard(String cardNo, String track2Data, String track1Data) {
        // This calls the shared controller directly, so startService must have run and close must
        // not have cleared it.
        return reader.checkCard(cardNo, track2Data, track1Data);
    }

    @Override
    public void setStateListener(MposRequest xmlBuilder) {

    }

    @Override
    public void setTransactionResult(MposExtendedRequest request) {
        // A request set here is replaced by the next card read, because onReturnCardInfo builds a
        // new one.
        this.transactionData = request;
    }

    @Override
    public String makeCommand(String pin, String tkd, String keyIndex) {
        return null;
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    /**
     * replace the existing item if there really is one
     */
    private boolean updateExistingDevice(MP100Device device) {
        // Only the first entry whose address matches, ignoring case, has its name refreshed. The
        // caller has already created the list, so it is never null here.
        for (KeyValuePair item : scannedDevices) {
            if (device.getAddress().equalsIgnoreCase(item.getValue())) {
                item.setKey(device.getName());
                return true;
            }
        }

        return false;
    }

    /**
     * The "UseCard" analytics event is sent only when UmengOemUtil.isAddUmeng() returns true.
     */
    private void reportCardUse() {
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }
}
