/*
 * Drives a Bluetooth LE card reader through a CDCSwiperController and turns its callbacks into
 * Handler messages for the payment flow. startService must run first: it creates the
 * SwiperCallback and a new controller, replacing any controller held in the shared static field. A
 * typical path is startSearch, connectByMac, readCard (device info, whose PSAM value is posted to
 * the handler), then startPayment. The card-data callback builds an MposExtendedRequest and asks
 * the reader for a PIN block, and the PIN result is posted back together with that request.
 * Messages sent through sendStatus are dropped once deactivate or close has cleared the active
 * flag.
 */
package com.gallatix.bank.utils.mpos.bluetooth4;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.dynamicode.p27.lib.inter.DCSwiperControllerListener;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WM31BlueSwiper implements PosDeviceManager {
    final String tag = "WM31Blue";
    private Context context;
    private Handler handler;
    /**
     * Static, so one controller is shared by all instances; startService and close disconnect and
     * reset whichever controller is held, even one created by another instance.
     */
    private static CDCSwiperController swiperController;
    /**
     * When it is 2, card data only posts the card number with message 5 instead of building a
     * request and asking for a PIN.
     */
    private int mode = 1;
    private boolean connected = false;
    /**
     * Gates sendStatus, the device-list callback and the card and PIN handling; true from
     * startService until deactivate.
     */
    private boolean active = false;
    private MposExtendedRequest transData;
    private String transType;
    private String extraInfo;
    private String amountText;
    private String deviceNo;
    /**
     * When true, onReturnCardInfo rejects any card whose ICCARDFLAG is not "02".
     */
    private boolean requireIcCard = false;
    private SwiperCallback callback;
    /**
     * Latest list from onDeviceListRefresh, stored even while inactive.
     */
    List<DcBleDevice> deviceList = null;

    public WM31BlueSwiper(Context context, Handler handler, int mode) {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
    }

    public WM31BlueSwiper(Context context, Handler handler, int mode, boolean requireIcCard) {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        this.requireIcCard = requireIcCard;
    }

    @Override
    public MposType getModel() {
        return MposType.WM31Blue;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void startService() {
        active = true;
        callback = new SwiperCallback();
        // The old controller is disconnected and reset before the field is overwritten, so it is
        // not left connected with no reference to it.
        if (swiperController != null) {
            swiperController.disconnectDevice();
            swiperController.resetSwiperController();
        }
        swiperController = new CDCSwiperController(context, callback);

    }

    @Override
    public boolean isReady() {
        // True from startService until deactivate clears the callback; close also clears the
        // controller.
        return callback != null && swiperController != null;
    }

    @Override
    public void startSearch() {
        if (swiperController != null) {
            // Passes three name filters and a scan time of 45 to the library; results arrive in
            // onDeviceListRefresh.
            swiperController.startScan(new String[]{"WM31", "UY", "P84"}, 45);
        }
    }

    @Override
    public void stopSearch() {
        if (swiperController != null) {
            swiperController.stopScan();
        }
    }

    @Override
    public void close() {
        // Unlike disconnect, close also resets and drops the shared controller, so startService is
        // needed before the reader can be used again.
        if (swiperController != null) {
            swiperController.disconnectDevice();
            swiperController.resetSwiperController();
            swiperController = null;
            Log.d(tag, "release....");
        }
        deactivate();
    }

    @Override
    public void deactivate() {
        if (handler != null) {
            // Removing every pending message keeps queued statuses from reaching the receiver
            // after deactivation.
            handler.removeCallbacksAndMessages(null);
        }
        callback = null;
        if (swiperController != null) {
            swiperController.stopScan();
        }
        transType = null;
        extraInfo = null;
        amountText = null;
        deviceNo = null;
        transData = null;
        active = false;

    }

    @Override
    public String readCard() {
        if (swiperController != null) {
            // The answer arrives later in onReturnDeviceInfo; this method itself returns null on
            // both branches.
            swiperController.getDeviceInfo();
        } else {
            sendStatus(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }
        return null;
    }

    @Override
    public String getOperatorId() {
        return deviceNo;
    }

    @Override
    public void startPayment(int timeoutMinutes, String mTransType, String mExtraInfo, String amount) {
        this.transType = mTransType;
        this.extraInfo = mExtraInfo;
        // The formatted amount is what the reader is given and what getPayload later sends.
        this.amountText = MoneyUtil.showMoneyWithPoint(amount);
        Hashtable<String, String> hashTable = new Hashtable<String, String>();
        swiperController.setSwiperParameters(1, new Integer(2));
        // The reader then waits for a card for 30 and reports through onWaitingForCardSwipe,
        // onReturnCardInfo, onTimeout or onError.
        swiperController.startSwiper(this.amountText, 30);
    }

    @Override
    public void sendCommand(String pin, String containerId, String money) {
        LogFactory.e("getXmlByPin", "money=" + money + "|mTransType=" + transType);
        if (transType != null) {
            // Trans type "31" gives type 0 and any other value gives 1; for example "00" gives 1.
            int type = !transType.equals("31") ? 1 : 0;
            handler.sendMessage(handler.obtainMessage(6, transData.buildRequest(type, money, extraInfo, deviceNo, pin, containerId)));
        } else {
            sendStatus(1, "刷卡异常，请重新操作");
            reportCardUse();
        }
    }

    @Override
    public String makeCommand(String money, String pin, String containerId) {
        return null;
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    @Override
    public void setStateListener(MposRequest listener) {

    }

    @Override
    public void connectByMac(String mac) {
        if (swiperController != null) {
            // Connects with a timeout of 20; the outcome comes back through onDeviceConnected or
            // onDeviceConnectedFailed.
            swiperController.connectDevice(mac, 20);
        }
    }

    @Override
    public void disconnect() {
        // Keeps the controller, so connectByMac can be called again without a new startService.
        if (swiperController != null) {
            swiperController.stopScan();
            swiperController.disconnectDevice();
        }
    }

    @Override
    public void setTransactionResult(MposExtendedRequest request) {
        this.transData = request;
    }

    @Override
    public String getPayload() {
        String transCode;
        boolean isPointCard;
        LogFactory.e("blue getFinalXml", "money:" + amountText + "|transType=" + transType);
        // Returns null until card data or setTransactionResult has supplied a request, and again
        // after deactivate.
        if (transData != null) {
            transCode = transType;
            // "00" selects 1 as the first argument; any other value, null included, selects 0,
            // because equals is called on the literal.
            isPointCard = "00".equals(transCode);
        } else {
            return null;
        }
        return transData.buildRequest(isPointCard ? 1 : 0, amountText, extraInfo);
    }

    @Override
    public void setOperatorId(String operatorId) {
        this.deviceNo = operatorId;
    }

    private void sendStatus(int what, String message) {
        // Only while active, so callbacks arriving after deactivate are ignored.
        if (active) {
            handler.sendMessage(handler.obtainMessage(what, message));
        }
    }

    private void reportCardUse() {
        // The card-use analytics event is counted only when the OEM build enables it.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

    class SwiperCallback implements DCSwiperControllerListener {
        @Override
        public void onDeviceScanning() {
            Log.d(tag, "onDeviceScanning....");
        }

        @Override
        public void onDeviceScanStopped() {
            Log.d(tag, "onDeviceScanStopped....");
        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> deviceList) {
            Log.d(tag, "onDeviceListRefresh....");
            WM31BlueSwiper.this.deviceList = deviceList;
            if (active) {
                // Message 10 carries the list exactly as the library delivered it.
                handler.sendMessage(handler.obtainMessage(10, deviceList));
            }

        }

        @Override
        public void onDeviceConnected() {
            Log.d(tag, "onDeviceConnected....");
            sendStatus(3, "设备连接成功");
        }

        @Override
        public void onDeviceConnectedFailed() {
            Log.d(tag, "onDeviceConnectedFailed....");
            sendStatus(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }

        @Override
        public void onDeviceDisconnected() {
            Log.d(tag, "onDeviceDisconnected....");
            sendStatus(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onWaitingForDevice() {
            Log.d(tag, "onWaitingForDevice....");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> info) {
            Log.d(tag, "onReturnDeviceInfo....");
            // The PSAM value is posted with message 4; a missing or empty value is reported with
            // message 1 instead.
            if (StringUtil.isNotEmpty(info.get("PSAM"))) {
                sendStatus(4, info.get("PSAM"));
            } else {
                sendStatus(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onWaitingForCardSwipe() {
            Log.d(tag, "onWaitingForCardSwipe....");
            sendStatus(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        }

        @Override
        public void onTimeout() {
            Log.d(tag, "onTimeout....");
            sendStatus(1, "刷卡时间超时，请重新连接设备");
        }

        @Override
        public void onError(int errorCode) {
            Log.d(tag, "onError...." + String.valueOf(errorCode));
            // Codes not listed here are only logged. Read and transaction failures are counted
            // with reportCardUse; the device-busy and Bluetooth-off cases are not.
            switch (errorCode) {
                case 4098:
                    sendStatus(1, "刷卡失败,请重试");
                    reportCardUse();
                    break;
                case 4099:
                    sendStatus(1, "读卡错误[1],请重试");
                    reportCardUse();
                    break;
                case 4100:
                    sendStatus(1, "读卡错误[2],请重试");
                    reportCardUse();
                    break;
                case 4101:
                    sendStatus(1, "读卡错误[3],请重试");
                    reportCardUse();
                    break;
                case 4103:
                    sendStatus(1, "设备正在通信中");
                    break;
                case 65537:
                case 4104:
                    sendStatus(1, "刷卡不成功,请重试");
                    reportCardUse();
                    break;
                case 8192:
                    sendStatus(1, "交易拒绝");
                    reportCardUse();
                    break;
                case 8193:
                    sendStatus(1, "服务不允许");
                    reportCardUse();
                    break;
                case 8194:
                    sendStatus(1, "交易异常");
                    reportCardUse();
                    break;
                case 8195:
                    sendStatus(1, "蓝牙没有打开");
                    break;
            }
        }

        @Override
        public void onReturnCardInfo(Map<String, String> info) {
            Log.d(tag, "onReturnCardInfo....");
            // Taken from deviceNo, which setOperatorId sets, not from the card info.
            String psam = deviceNo;
            String enctrack = info.get("ENCTRACK");
            String track2 = info.get("TRACK2");
            String track;
            // If ENCTRACK is absent, TRACK2 is sent instead and the lengths are taken from it. An
            // empty but non-null ENCTRACK is still used, with lengths 0.
            if (enctrack != null) {
                track = enctrack;
            } else {
                track = track2;
            }
            int ksnLength = 0;
            int trackLength = 0;
            // A 64-character track gives ksnLength (64-48)/2 = 8 and trackLength 24; a
            // 40-character track gives ksnLength 0 and trackLength 20. A null or empty track
            // leaves both at 0.
            if (StringUtil.isNotEmpty(track)) {
                if (track.length() > 48) {
                    ksnLength = (track.length() - 48) / 2;
                    trackLength = 24;
                } else {
                    ksnLength = 0;
                    trackLength = track.length() / 2;
                }
            }
            String randomKey = info.get("RANDOM");
            String cardNo = info.get("CARDNUMBER");
            String validity = info.get("EXPIRED");
            String crdsqn = info.get("CRDSQN");
            String icData = info.get("ICDATA");
            String iccCardFlag = info.get("ICCARDFLAG");
            boolean isIcCard = iccCardFlag != null && iccCardFlag.equals("02");
            // The card is turned away with message 7 before any request is built or PIN asked for.
            if (requireIcCard && !isIcCard) {
                sendStatus(7, ValueUtil.getString(R.string.module_pay_by_user_please_swing_your_card));
                return;
            }
            if (mode == 2) {
                sendStatus(5, cardNo);
            } else if (active) {
                // The card number fills three arguments, and an empty CRDSQN or ICDATA is passed
                // as null.
                transData = new MposExtendedRequest("", psam, track, 0,
                        trackLength, ksnLength, randomKey, cardNo, cardNo, validity, null, null, 1, (!TextUtils.isEmpty(crdsqn)) ? crdsqn : null, (!TextUtils.isEmpty(icData)) ? icData : null, "", "", cardNo, isIcCard, true);
                transData.setDeviceType(MposType.WM31Blue);
                // This goes straight to the handler, bypassing sendStatus; this branch only runs
                // while active.
                handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_right_input_password)));
                // Asks for PIN entry with timeout 30; the result arrives in onReturnPinBlock.
                swiperController.getPinBlock(30);
            }
        }

        @Override
        public void onReturnPinBlock(String pinData, String randomNum) {
            // A PIN block arriving after deactivate, or with no card data read, is dropped.
            if (transData == null || !active) {
                return;
            }
            // The PIN data is stored as card data and the random number as signature data, and the
            // whole request is then posted with message 5, the same code mode 2 uses for a bare
            // card number.
            transData.setCardData(pinData);
            transData.setSignatureData(randomNum);
            if (active) {
                handler.sendMessage(handler.obtainMessage(5, transData));
            }
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(tag, "onNeedInsertICCard....");
        }

        @Override
        public void onPressCancleKey() {
            LogFactory.d(tag, "交易取消");
            // A cancel on the reader is reported like any other failure, with message 1.
            sendStatus(1, "交易取消");
        }
    }
}
