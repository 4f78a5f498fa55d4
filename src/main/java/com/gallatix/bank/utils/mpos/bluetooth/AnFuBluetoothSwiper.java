/*
 * Adapts a Bluetooth card reader controller to PosDeviceManager and turns its callbacks into
 * Handler messages, each identified by an integer `what` value. startService creates the
 * controller and sets `started`. Messages sent through showMessage, device lists and PIN results
 * are posted only while `started` is set. startPayment configures and starts a read. In mode 1 a
 * card read builds an MposExtendedRequest and asks for a PIN block, which the PIN callback stores
 * into that request. sendCommand and getPayload then build request strings from it, deactivate
 * clears the per-payment state, and close also disposes of the controller.
 */
package com.gallatix.bank.utils.mpos.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.anfu.anf01.lib.bluetooth4.AfBleDevice;
import com.anfu.anf01.lib.inter.AFCardType;
import com.anfu.anf01.lib.inter.AFSwiperControllerListener;
import com.anfu.anf01.lib.inter.CAFSwiperController;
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

import java.util.List;
import java.util.Map;

public class AnFuBluetoothSwiper implements PosDeviceManager {

    private String logTag = "AnFuSwiper";

    private CAFSwiperController swiperController = null;

    /**
     * Set by onDetectedCard before the card data arrives, and passed into the transaction built in
     * onReturnCardInfo.
     */
    public boolean rfCardDetected = false;

    Context context;

    private Handler handler;
    /**
     * Set by startService and cleared by deactivate; showMessage, the device list and the PIN
     * result check it.
     */
    private boolean started = false;

    /**
     * In onReturnCardInfo, 2 only posts the card number and 1 builds the transaction and requests
     * a PIN; any other value does neither.
     */
    private int mode = 1;
    /**
     * Only the four-argument constructor sets this. When true, a card that is not RF_CARD triggers
     * a message 7 prompt in onDetectedCard.
     */
    private boolean swingRequired = false;

    public AnFuBluetoothSwiper(Context context, Handler handler, int modle) {
        this.context = context;
        this.handler = handler;
        this.mode = modle;
    }

    public AnFuBluetoothSwiper(Context context, Handler handler, int modle, boolean swingRequired) {
        this.context = context;
        this.handler = handler;
        this.swingRequired = swingRequired;
        this.mode = modle;
    }

    /**
     * transType and merchantCode come from startPayment and serialNo from setOperatorId;
     * deactivate nulls all of them.
     */
    private String transType;
    private String merchantCode;
    private String money;
    private String serialNo;
    /**
     * Null until a mode 1 card read or setTransactionResult sets it; deactivate clears it again.
     */
    private MposExtendedRequest transaction;

    private boolean isNonEmpty(String value) {
        return (value != null) && !value.equals("");
    }

    /**
     * Message ids used here: 10 device list, 3 connected, 4 KSN, 2 prompts, 5 card number or
     * finished transaction, 7 disconnect or swing prompt, 1 errors and cancel.
     */
    private AFSwiperControllerListener swiperListener = new AFSwiperControllerListener() {
        @Override
        public void onReturnMoney(String money) {
        }

        @Override
        public void onDeviceScanning() {
            Log.d(logTag, "onDeviceScanning....");
        }

        @Override
        public void onDeviceScanStopped() {
            Log.d(logTag, "onDeviceScanStopped....");
        }

        @Override
        public void onDeviceListRefresh(List<AfBleDevice> list) {
            Log.d(logTag, "onDeviceListRefresh....");
            if (started) {
                handler.sendMessage(handler.obtainMessage(10, list));
            }
        }

        @Override
        public void onDeviceConnected() {
            Log.d(logTag, "onDeviceConnected....");
            // Unlike showMessage this does not check `started`, so the connect message is posted
            // even after deactivate.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3, "设备连接成功"));
            }
        }

        @Override
        public void onDeviceConnectedFailed() {
            Log.d(logTag, "onDeviceConnectedFailed....");
            showMessage(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }

        @Override
        public void onDeviceDisconnected() {
            Log.d(logTag, "onDeviceDisconnected....");
            showMessage(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onWaitingForDevice() {
            Log.d(logTag, "onWaitingForDevice....");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> infos) {
            Log.d(logTag, "onReturnDeviceInfo....");
            // The reply to getDeviceInfo, which readCard calls; only the value under "KSN" is
            // forwarded.
            handler.sendMessage(handler.obtainMessage(4,
                    infos.get("KSN")));
        }

        @Override
        public void onWaitingForCardSwipe() {
            showMessage(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        }

        @Override
        public void onReturnCardInfo(Map<String, String> cardInfos) {
            Log.d(logTag, "刷卡成功，信息如下：");

            String icCardFlag = cardInfos.get("ICCARDFLAG");
            if (icCardFlag != null) {
                icCardFlag.equals("01");
            }

            String panStr = cardInfos.get("CARDNUMBER");
            String trackkey = cardInfos.get("ENCTRACK");
            String track2 = cardInfos.get("TRACK2");
            String track2Len = cardInfos.get("TRACK2LENGTH");
            String track3Len = cardInfos.get("TRACK3LENGTH");
            String forward = cardInfos.get("RANDOM");
            String dateEffect = cardInfos.get("EXPIRED");
            String iccData = cardInfos.get("ICDATA");
            String iccCradNo = cardInfos.get("CRDSQN");

            // fall back to the plain track 2 when no encrypted track is returned
            if (trackkey == null) {
                trackkey = track2;
            }
            // The track sent has two characters per byte, and its first 48 characters (24
            // bytes) are track 2. With 112 characters, track 3 is (112-48)/2 = 32 bytes. With 40
            // characters, track 2 is 20 bytes and track 3 is 0. If ENCTRACK is empty, the values
            // stay at 24 and 0.
            int track2BytesLen = 24;
            int track3BytesLen = 0;
            if (StringUtil.isNotEmpty(trackkey)) {
                if (trackkey.length()>48){
                    track3BytesLen = (trackkey.length() - 48)/ 2;
                }else{
                    track2BytesLen = trackkey.length()/2;
                    track3BytesLen = 0;
                }
            }

            // Becomes 1 when ICDATA is non-empty and 0 otherwise, and is passed to the transaction
            // constructor.
            int hasIcHas55 = 0;
            if (StringUtil.isNotEmpty(iccData)) {
                hasIcHas55 = 1;
            }

            // mode 2 only reports the card number
            if (mode == 2) {
                showMessage(5, panStr);
            }else if (mode == 1) {
                // Only mode 1 builds the transaction. onReturnPinBlock needs it and ignores a PIN
                // block that comes before a card read in this mode or a setTransactionResult call.
                // rfCardDetected comes from the preceding onDetectedCard callback.
                transaction = new MposExtendedRequest("", serialNo, trackkey,
                        0, track2BytesLen, track3BytesLen, forward,
                        panStr, panStr, dateEffect, null, null, hasIcHas55,
                        TextUtils.isEmpty(iccCradNo) ? null : iccCradNo,
                        TextUtils.isEmpty(iccData) ? null : iccData,
                        "",
                        "", panStr, rfCardDetected, true);
                transaction.setDeviceType(MposType.AnFuBlue);
                handler.sendMessage(handler.obtainMessage(2,
                        ValueUtil.getString(R.string.module_pay_by_user_right_input_password)));

                int timeOutInSec = 30;

                // 30 seconds for PIN entry; the result comes back through onReturnPinBlock.
                swiperController.getPinBlock(timeOutInSec);
            }
        }

        @Override
        public void onReturnPinBlock(Map<String, String> pinBlockInfos) {
            String pinBlockStr = pinBlockInfos
                    .get("PINBLOCK");
            String signatureStr = pinBlockInfos
                    .get("RANDOM");
            if (transaction == null) {
                return;
            }
            // PINBLOCK goes into the card data and RANDOM into the signature data. Outside
            // `started` the values are only stored, and getPayload can still use them.
            transaction.setCardData(pinBlockStr);
            transaction.setSignatureData(signatureStr);
            if (started) {
                handler.sendMessage(handler.obtainMessage(5, transaction));
            }

        }

        @Override
        public void onTimeout() {
            Log.d(logTag, "onTimeout....");
            showMessage(1, "刷卡时间超时，请重新连接设备");
        }

        @Override
        public void onError(int errorCode) {
            Log.d(logTag, "onError...." + String.valueOf(errorCode));

            // Codes tied to a card read or transaction also record a UseCard event. 1003 and 1008
            // only show text, and any unlisted code posts nothing.
            switch (errorCode) {
                case 1001:
                    showMessage(1, "刷卡不成功,请重试");
                    trackCardUse();
                    break;
                case 1002:
                    showMessage(1, "刷卡失败,请重试");
                    trackCardUse();
                    break;
                case 1003:
                    showMessage(1, "蓝牙没有打开");
                    break;
                case 1004:
                    showMessage(1, "交易拒绝");
                    trackCardUse();
                    break;
                case 1005:
                    showMessage(1, "服务不允许");
                    trackCardUse();
                    break;
                case 1006:
                    showMessage(1, "交易异常");
                    trackCardUse();
                    break;
                case 1008:
                    showMessage(1, "设备正在通信中");
                    break;
                case 2001:
                    showMessage(1, "读卡错误[1],请重试");
                    trackCardUse();
                    break;
                case 2002:
                    showMessage(1, "读卡错误[2],请重试");
                    trackCardUse();
                    break;
                case 2003:
                    showMessage(1, "读卡错误[3],请重试");
                    trackCardUse();
                    break;
            }
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(logTag, "onNeedInsertICCard....");
        }

        @Override
        public void onDetectedCard(AFCardType cardType) {
            Log.d(logTag, "onDetectedCard....");
            // The enum is compared by its string form. Every other type resets the flag, so a
            // previous RF card's value does not carry over to the next card.
            if (cardType.toString().equals("RF_CARD")) {
                rfCardDetected = true;
            } else {
                rfCardDetected = false;
            }

            if (swingRequired && !rfCardDetected) {
                showMessage(7, ValueUtil
                        .getString(R.string.module_pay_by_user_please_swing_your_card));
            }
        }

        @Override
        public void onCancleSwiper() {
            Log.d(logTag, "onCancleSwiper....");
        }

        @Override
        public void onPressCancleKey() {
            Log.d(logTag, "onPressCancleKey....");
            // Posted whether or not `started` is set.
            handler.sendMessage(handler.obtainMessage(1, "交易取消"));
        }
    };

    /**
     * Drops the message when `started` is false, for example after deactivate while the controller
     * is still alive.
     */
    private void showMessage(int msgId, String info) {
        if (started) {
            handler.sendMessage(handler.obtainMessage(msgId, info));
        }
    }

    @Override
    public MposType getModel() {
        return MposType.AnFuBlue;
    }

    @Override
    public void startService() {
        // A repeated call keeps the existing controller. Only close sets it back to null, so the
        // next call after close builds a new one.
        started = true;

        if (swiperController == null)
            swiperController = new CAFSwiperController(context, swiperListener);
    }

    @Override
    public void startSearch() {
        if (swiperController != null)
            swiperController.startScanDevice(new String[]{"G30-", "SFT-", "AF60S-"});
    }

    @Override
    public void stopSearch() {
        if (swiperController != null)
            swiperController.stopScanDevice();
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Disconnects and releases the controller, then clears payment state through deactivate.
     */
    @Override
    public void close() {
        if (swiperController != null) {
            swiperController.disconnectDevice();
            swiperController.clearController();
            swiperController = null;
        }
        deactivate();
    }

    @Override
    public void deactivate() {
        // Keeps the controller, so its callbacks still arrive, but `started` being false stops
        // showMessage and result posting.
        transType = null;
        merchantCode = null;
        money = null;
        serialNo = null;
        transaction = null;

        started = false;
    }

    @Override
    public String readCard() {
        if (swiperController != null) {
            // The KSN arrives later as message 4 from onReturnDeviceInfo, so this method always
            // returns null.
            swiperController.getDeviceInfo();
        }
        return null;
    }

    @Override
    public String getOperatorId() {
        return serialNo;
    }

    @Override
    public String makeCommand(String pwd, String sec, String data) {
        return null;
    }

    @Override
    public void sendCommand(String pwd, String sec, String data) {
        LogFactory.e("getXmlByPin", "money=" + data + "|mTransType=" + transType);
        // transType is null when startPayment has not run since the last deactivate. In that case
        // only an error message and the UseCard event are produced.
        if (transType != null) {
            int singleloop = 1;
            // "31" selects singleloop 0 and every other code selects 1. So "00" gives 1 here but
            // also 1 in getPayload, while "31" gives 0 in both.
            if ("31".equals(transType)) {
                singleloop = 0;
            }
                // Posts the built request as message 6, using the transaction from the last card
                // read or setTransactionResult.
                handler.sendMessage(handler.obtainMessage(6,
                    transaction.buildRequest(singleloop, data, merchantCode, this.serialNo, pwd, sec)));
        } else {
            showMessage(1, "刷卡异常，请重新操作");
            this.trackCardUse();
        }
    }

    @Override
    public void startPayment(int amount, String transCode, String tipAmt, String saleNo) {
        // Needs startService first, because swiperController is used without a null check here,
        // and a non-null transCode. tipAmt is stored as merchantCode, and saleNo is formatted into
        // `money`.
        this.transType = transCode;
        this.merchantCode = tipAmt;
        money = MoneyUtil.showMoneyWithPoint(saleNo);
        // Code "0" sets trade parameter 1 to 4; every other code, including "00", sets it to 2.
        if (!transType.equals("0")) {
            swiperController.setTradeParam(1, new Integer(2));
        } else {
            swiperController.setTradeParam(1, new Integer(4));
        }
        // The read gets a 30 second limit; onDetectedCard, onReturnCardInfo or onTimeout follow.
        swiperController.startPos(money, 30L);
    }

    @Override
    public void setSearchListener(DeviceSearchListener searchListener) {

    }

    @Override
    public void connectByMac(String mac) {
        // Passes a 20 second limit; the outcome arrives as onDeviceConnected or
        // onDeviceConnectedFailed.
        if (swiperController != null)
            swiperController.connectDevice(mac, 20L);
    }

    @Override
    public void disconnect() {
        // Stops scanning and ends the device link.
        if (swiperController != null) {
            swiperController.stopScanDevice();
            // The controller is kept, so connectByMac can reconnect without another startService.
            swiperController.disconnectDevice();
        }
    }

    @Override
    public void setStateListener(MposRequest request) {
    }

    @Override
    public void setTransactionResult(MposExtendedRequest request) {
        // Replaces the current transaction, so a later onReturnPinBlock fills this request instead
        // of one from a card read.
        transaction = request;
    }

    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + money + "|transType=" + transType);
        if (transaction != null) {
            int singleloop;
            // Only "00" gives singleloop 1. Because sendCommand tests "31" instead, a code such as
            // "0" gives 0 here but 1 there.
            if ("00".equals(transType)) {
                singleloop = 1;
            } else {
                singleloop = 0;
            }
            return transaction.buildRequest(singleloop, money, merchantCode);
        }
        return null;
    }

    @Override
    public void setOperatorId(String operatorId) {
        // Stored as serialNo, which goes into the transaction built on card read and into
        // sendCommand's request, and is returned by getOperatorId.
        this.serialNo = operatorId;
    }

    /**
     * The event is recorded only when UmengOemUtil.isAddUmeng returns true.
     */
    private void trackCardUse() {
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context,"UseCard");
        }
    }
}
