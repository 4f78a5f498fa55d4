/*
 * Drives a Bluetooth card reader through the vendor CDCSwiperController and relays its callbacks
 * to the screen as Handler messages with numbered what codes. Calls must follow this order:
 * startService creates the listener and the static controller, and startPayment begins a swipe.
 * onReturnCardInfo then builds an MposExtendedRequest and asks the reader for a PIN block.
 * onReturnPinBlock completes that request and posts it with code 5. The same packer later serves
 * sendCommand (code 6) and getPayload. initialized gates most posts, and deactivate clears all
 * per-session state.
 */
package com.gallatix.bank.utils.mpos.p84;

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
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class P84BlueSwiperDevice implements PosDeviceManager {
    final String tag = "P84Blue";
    /**
     * When 2, a read card only reports its number with code 5; other values build a request and go
     * on to PIN entry.
     */
    private int swipeMode = 1;
    private boolean connected = false;
    private boolean initialized = false;
    private Context context;
    private Handler handler;
    List<DcBleDevice> devices = null;
    /**
     * Static, so every instance of this class shares one controller; startService on any instance
     * replaces it and close nulls it.
     */
    private static CDCSwiperController swiperController;
    private boolean requireIc = false;
    private P84BlueSwiperListener listener;
    /**
     * Built in onReturnCardInfo, filled with PIN data in onReturnPinBlock, and read by sendCommand
     * and getPayload; setTransactionResult can also replace it.
     */
    private MposExtendedRequest packer;
    private String transType;
    private String cardNo;
    private String amount;
    /**
     * Set through setOperatorId and used both as the SAM serial in onReturnCardInfo and in
     * sendCommand's request.
     */
    private String deviceSerial;

    public P84BlueSwiperDevice(Context context, Handler handler,
                               int swipeMode) {
        this.context = context;
        this.handler = handler;
        this.swipeMode = swipeMode;
    }

    public P84BlueSwiperDevice(Context context, Handler handler,
                               int swipeMode, boolean requireIc) {
        this.context = context;
        this.handler = handler;
        this.swipeMode = swipeMode;
        this.requireIc = requireIc;
    }

    @Override
    public MposType getModel() {
        // Reports WM31Blue; the same type is stamped on each request built in onReturnCardInfo.
        return MposType.WM31Blue;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void startService() {
        // The flag is raised before the controller is created so that callbacks from it can be
        // posted through showMessage.
        this.initialized = true;
        listener = new P84BlueSwiperListener();
        swiperController = new CDCSwiperController(this.context, listener);
    }

    @Override
    public boolean isReady() {
        // Becomes false after deactivate, because that clears listener even if the static
        // controller survives.
        return (listener != null && swiperController != null);
    }


    @Override
    public void startSearch() {
        // 扫描蓝牙设备
        if (swiperController != null) {
            // The two strings are the name filter for the scan; results come back through
            // onDeviceListRefresh as code 10 messages.
            swiperController.startScan(new String[]{"UY", "P84"}, 45L);
        }
    }

    @Override
    public void stopSearch() {
        if (swiperController != null) {
            swiperController.stopScan();
        }
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public void connectByMac(String mac) {
        if (swiperController != null) {
            // Success or failure comes back later as code 3 or code 1 from the listener.
            swiperController.connectDevice(mac, 20L);
        }
    }

    @Override
    public void disconnect() {
        if (swiperController != null) {
            swiperController.stopScan();
            swiperController.disconnectDevice();
        }
    }

    @Override
    public void close() {
        // Disconnects and resets before clearing the static reference, then deactivate empties the
        // handler queue and the session fields.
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
            // A null argument removes every pending message and callback on this handler, not only
            // those posted here.
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
        if (swiperController != null) {
            swiperController.stopScan();
        }
        transType = null;
        cardNo = null;
        amount = null;
        deviceSerial = null;
        packer = null;
        // Once this is false, showMessage and the listener's initialized checks post nothing.
        initialized = false;
    }

    @Override
    public String readCard() {
        if (swiperController != null) {
            // Always returns null; the hardware number arrives as code 4 through
            // onReturnDeviceInfo.
            swiperController.getDeviceInfo();
        } else {
            showMessage(1, ValueUtil
                    .getString(R.string.device_bluetooth_connect_fail));
        }
        return null;
    }

    @Override
    public String getOperatorId() {
        return this.deviceSerial;
    }

    @Override
    public void startPayment(int type, String transType, String cardNo, String amount) {
        // Kept for sendCommand and getPayload. startService must have run first, or the controller
        // calls below throw NullPointerException.
        this.transType = transType;
        this.cardNo = cardNo;
        this.amount = MoneyUtil.showMoneyWithPoint(amount);

        Hashtable<String, Integer> swiperParameters = new Hashtable<>();
        swiperController.setSwiperParameters(1, Integer.valueOf(2));
        // The formatted amount and 30 are passed to the reader; the card then arrives through
        // onReturnCardInfo.
        swiperController.startSwiper(this.amount, 30L);
    }

    @Override
    public void sendCommand(String pan, String ic, String trackMode) {
        LogFactory.e("getXmlByPin", "money=" + trackMode + "|"
                + "mTransType=" + transType);
        if (transType != null) {
            // "31" selects mode 0 and every other type selects mode 1; packer must already be set
            // by a swipe or by setTransactionResult.
            int mode = transType.equals("31") ? 0 : 1;
            handler.sendMessage(handler.obtainMessage(6,
                    packer.buildRequest(mode, trackMode, cardNo, deviceSerial, pan, ic)));
        } else {
            // transType is null only before startPayment or after deactivate, so the user is asked
            // to retry and a UseCard event is recorded.
            showMessage(1, "刷卡异常，请重新操作");
            reportUseCard();
        }
    }

    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml","money:" + amount + "|" + "transType="
                + transType);
        if (packer != null) {
            // Mode is 1 only for transType "00" and 0 otherwise; without a packer this returns
            // null.
            return packer.buildRequest("00".equals(transType) ? 1 : 0, amount, cardNo);
        }
        return null;
    }

    @Override
    public void setOperatorId(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public String makeCommand(String type, String cardNumber, String amount) {
        return null;
    }

    @Override
    public void setSearchListener(DeviceSearchListener l) {

    }

    @Override
    public void setStateListener(MposRequest j) {
    }

    @Override
    public void setTransactionResult(MposExtendedRequest j) {
        this.packer = j;
    }

    class P84BlueSwiperListener implements DCSwiperControllerListener {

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
            // The list is stored on every refresh but posted only while initialized.
            devices = deviceList;
            if (initialized) {
                handler.sendMessage(handler.obtainMessage(10, devices));
            }
        }

        @Override
        public void onDeviceConnected() {
            Log.d(tag, "onDeviceConnected....");
            showMessage(3,
                    "设备连接成功");
        }


        @Override
        public void onDeviceConnectedFailed() {
            Log.d(tag, "onDeviceConnectedFailed....");
            showMessage(1,
                    ValueUtil.getString(R.string.device_bluetooth_connect_fail));

        }

        @Override
        public void onDeviceDisconnected() {
            Log.d(tag, "onDeviceDisconnected....");
            showMessage(7,
                    ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onWaitingForDevice() {
            Log.d(tag, "onWaitingForDevice....");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
            Log.d(tag, "onReturnDeviceInfo....");
            //把获取的硬件设备号回调给界面
            if (StringUtil.isNotEmpty(deviceInfo.get("PSAM"))) {
                showMessage(4,
                        deviceInfo.get("PSAM"));
            } else {
                showMessage(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onWaitingForCardSwipe() {
            Log.d(tag, "onWaitingForCardSwipe....");
            showMessage(2,
                    context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        }

        @Override
        public void onTimeout() {
            Log.d(tag, "onTimeout....");
            showMessage(1, "刷卡时间超时，请重新连接设备");
        }

        @Override
        public void onError(int errorCode) {
            Log.d(tag, "onError...." + String.valueOf(errorCode));
            // Most listed codes show a code 1 message and record a UseCard event; 4103 and 8195
            // only show a message, and other codes do nothing.
            switch (errorCode) {
                case 65537:
                    showMessage(1, "刷卡不成功,请重试");
                    reportUseCard();
                    break;
                case 4098:
                    showMessage(1, "刷卡失败,请重试");
                    reportUseCard();
                    break;
                case 4099:
                    showMessage(1, "读卡错误[1],请重试");
                    reportUseCard();
                    break;
                case 4100:
                    showMessage(1, "读卡错误[2],请重试");
                    reportUseCard();
                    break;
                case 4101:
                    showMessage(1, "读卡错误[3],请重试");
                    reportUseCard();
                    break;
                case 4103:
                    showMessage(1, "设备正在通信中");
                    break;
                case 4104:
                    showMessage(1, "刷卡不成功,请重试");
                    reportUseCard();
                    break;
                case 8192:
                    showMessage(1, "交易拒绝");
                    reportUseCard();
                    break;
                case 8193:
                    showMessage(1, "服务不允许");
                    reportUseCard();
                    break;
                case 8194:
                    showMessage(1, "交易异常");
                    reportUseCard();
                    break;
                case 8195:
                    showMessage(1, "蓝牙没有打开");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReturnCardInfo(Map<String, String> cardInfo) {
            Log.d(tag, "onReturnCardInfo....");
            // The SAM serial comes from deviceSerial set by setOperatorId, not from the card map.
            String samSerialNo = deviceSerial;
            String track2 = cardInfo.get("ENCTRACK");
            String track3 = cardInfo.get("TRACK2");
            // ENCTRACK is used whenever present; TRACK2 only when ENCTRACK is null.
            String finalTrack = track2 == null ? track3 : track2;
            String cardNo = null;
            int len = 0;
            int start = 0;
            if (StringUtil.isNotEmpty(finalTrack)) {
                // Longer than 48 characters gives start = (length − 48) / 2 and len 24, e.g. 52
                // characters give start 2. Otherwise start is 0 and len is half the length,
                // rounded down, e.g. 30 gives 15. Null or empty gives 0 and 0.
                if (finalTrack.length() > 48) {
                    start = ((finalTrack.length() - 48) / 2);
                    len = 24;
                } else {
                    start = 0;
                    len = (finalTrack.length() / 2);
                }
            } else {
                start = 0;
                len = 0;
            }
            String ranString = cardInfo.get("RANDOM");
            cardNo = cardInfo.get("CARDNUMBER");
            String expire = cardInfo.get("EXPIRED");
            String serialNo = cardInfo.get("CRDSQN");
            String IcData = cardInfo.get("ICDATA");
            String flag = cardInfo.get("ICCARDFLAG");
            // A card counts as IC only when the flag is exactly "02".
            boolean isIcCard = (flag != null && flag.equals("02")) ? true : false;
            if (requireIc && !isIcCard) {
                showMessage(7, ValueUtil.getString(R.string.module_pay_by_user_please_swing_your_card));
                // Returning leaves packer unchanged and skips the PIN request.
                return;
            }
            if (swipeMode == 2) {
                showMessage(5, cardNo);
            } else {
                // Serial number and IC data are passed as the raw strings, not decoded; empty
                // values become null.
                packer = new MposExtendedRequest("", samSerialNo,
                        finalTrack, 0,
                        len, start, ranString, cardNo, cardNo, expire, null,
                        null, 1, !TextUtils.isEmpty(serialNo) ? serialNo : null,
                        !TextUtils.isEmpty(IcData) ? IcData : null, "", "", cardNo, isIcCard, true);
                packer.setDeviceType(MposType.WM31Blue);
                // Posted straight to the handler rather than through showMessage, so this prompt
                // is sent even when initialized is false.
                handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_right_input_password)));
                //开始获取pinblock
                swiperController.getPinBlock(30);
            }
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(tag, "onNeedInsertICCard....");
        }

        @Override
        public void onReturnPinBlock(String pinBlock, String ksn) {
            // A PIN block that arrives without a built request is dropped.
            if (packer == null) {
                return;
            }
            // The PIN block goes in through setCardData and the second value through
            // setSignatureData before the request is posted with code 5.
            packer.setCardData(pinBlock);
            packer.setSignatureData(ksn);
            if (initialized) {
                handler.sendMessage(handler.obtainMessage(5, packer));
            }
        }

        @Override
        public void onPressCancleKey() {
            LogFactory.d(tag, "交易取消");
            // A cancel key press shows a code 1 message but leaves packer and the session fields
            // as they are.
            showMessage(1, "交易取消");
        }
    }

    private void showMessage(int what, String message) {
        // Once deactivate has cleared initialized, nothing more is posted.
        if (initialized) {
            handler.sendMessage(handler.obtainMessage(what, message));
        }
    }

    private void reportUseCard() {
        // The UseCard analytics event is sent only when UmengOemUtil.isAddUmeng allows it.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }
}
