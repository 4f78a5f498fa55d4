/*
 * Wraps a Bluetooth card reader driven by CAFSwiperController behind the PosDeviceManager
 * interface, turning the reader's listener callbacks into numbered messages on the caller's
 * Handler. The calls go in this order: startService creates the controller and sets active,
 * startSearch and connectByMac find and connect the reader, startPayment starts a read, and
 * onReturnCardInfo turns the card data into an MposRequest. sendCommand then builds the final
 * request from that MposRequest and the trade state kept by startPayment. deactivate clears that
 * per-transaction state and stops most messages, and close also releases the controller.
 */
package com.gallatix.bank.utils.mpos.anfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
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
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class AnFuBluetoothSwiper implements PosDeviceManager {
    /**
     * Created lazily by startService and nulled by close; most methods skip their work while it is
     * null, but startPayment does not check it.
     */
    private CAFSwiperController swiperController = null;
    private String deviceKsn;
    private String transType;
    private String tradeCode;
    private String amountText;
    private MposRequest swipeData;
    private String logTag = AnFuBluetoothSwiper.class.getSimpleName();
    /**
     * Gates most outgoing messages: sendToHandler and the device-list and card-data sends only
     * post while this is true. It is set by startService and cleared by deactivate.
     */
    private boolean active = false;
    private Handler handler;
    Context context;
    private int cardMode;
    private boolean swingCardRequired;
    /**
     * Set by onDetectedCard and copied into each MposRequest built in onReturnCardInfo, so
     * detection must come before the card data. deactivate does not reset it, so a value can carry
     * over into the next read.
     */
    public boolean rfCardDetected;

    /**
     * Constructor.
     *
     * @param contextvalue     App context.
     * @param handlervalue     Handler.
     * @param cardModevalue    Card mode: 1 builds a swipe request, 2 only returns the card number.
     * @param swingCardRequiredjudge whether a contactless (RF) card is required.
     */
    public AnFuBluetoothSwiper(Context contextvalue, Handler handlervalue, int cardModevalue, boolean swingCardRequiredjudge) {
        // Defaults are written first and then overwritten by the arguments.
        this.rfCardDetected = false;
        this.cardMode = 1;
        this.swingCardRequired = false;
        this.context = contextvalue;
        this.handler = handlervalue;
        this.swingCardRequired = swingCardRequiredjudge;
        this.cardMode = cardModevalue;
    }

    /**
     * Leaves swingCardRequired false, so onDetectedCard never asks for a contactless card.
     */
    public AnFuBluetoothSwiper(Context contextvalue, Handler handlervalue, int cardModevalue) {
        this.rfCardDetected = false;
        this.cardMode = 1;
        this.swingCardRequired = false;
        this.context = contextvalue;
        this.handler = handlervalue;
        this.cardMode = cardModevalue;
    }

    /**
     * Each callback maps to a fixed message id: 10 device list, 3 connected, 4 KSN, 2 waiting for
     * swipe, 5 card data, 7 disconnected or contactless required, and 1 for failures.
     */
    private AFSwiperControllerListener swiperListener = new AFSwiperControllerListener() {
        @Override
        public void onDeviceScanning() {
            Log.d(logTag, "onDeviceScanning....");
        }

        @Override
        public void onDeviceScanStopped() {
            Log.d(logTag, "onDeviceScanStopped....");
        }

        @Override
        public void onDeviceListRefresh(List<AfBleDevice> devList) {
            Log.d(logTag, "onDeviceListRefresh....");
            // The list is posted as the message object itself, without a copy.
            if (active) {
                handler.sendMessage(handler.obtainMessage(10, devList));
            }
        }

        @Override
        public void onDeviceConnected() {
            Log.d(logTag, "onDeviceConnected....");
            // This send checks only that handler is non-null, so it posts even when active is
            // false.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3, "设备连接成功"));
            }
        }

        @Override
        public void onDeviceConnectedFailed() {
            Log.d(logTag, "onDeviceConnectedFailed....");
            sendToHandler(1, ValueUtil.getString(R.string.device_bluetooth_connect_fail));
        }

        @Override
        public void onDeviceDisconnected() {
            Log.d(logTag, "onDeviceDisconnected....");
            sendToHandler(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onWaitingForDevice() {
            Log.d(logTag, "onWaitingForDevice....");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceMap) {
            Log.d(logTag, "onReturnDeviceInfo....");
            // Posts without checking active or handler; the KSN comes from the map key "KSN" and
            // may be null if the key is absent.
            handler.sendMessage(handler.obtainMessage(4, deviceMap.get("KSN")));
        }

        @Override
        public void onWaitingForCardSwipe() {
            sendToHandler(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        }

        @Override
        public void onReturnCardInfo(Map<String, String> cardData) {
            Log.d(logTag, "刷卡成功，信息如下：");

            String iccFlag = cardData.get("ICCARDFLAG");
            boolean isIC = iccFlag != null && iccFlag.equals("01");
            String cardNo = cardData.get("CARDNUMBER");
            String serSrl = cardData.get("KSN");
            String field55 = cardData.get("ENCTRACK");
            String trackTwo = cardData.get("TRACK2");
            String trackTwoLength = cardData.get("TRACK2LENGTH");
            String trackThreeLength = cardData.get("TRACK3LENGTH");
            String trackDataIC = null;
            int trackTwoLast15Size;
            int offsetF55;
            // When ENCTRACK is missing, the plain TRACK2 string becomes the track data, and the
            // size and offset below are derived from it.
            field55 = field55 == null ? trackTwo : field55;
            // The track sizes come from the track sent, ENCTRACK or the TRACK2 fallback. A length
            // of 30 gives size 15 and offset 0. A length of 64 gives size 24 and offset
            // (64-48)/2 = 8. Otherwise the defaults are size 24 and offset 0.
            if (StringUtil.isNotEmpty(field55)) {
                if (field55.length() <= 48) {
                    trackTwoLast15Size = field55.length() / 2;
                    offsetF55 = 0;
                } else {
                    offsetF55 = (field55.length() - 48) / 2;
                    trackTwoLast15Size = 24;
                }
            } else {
                offsetF55 = 0;
                trackTwoLast15Size = 24;
            }

            String randomNo = cardData.get("RANDOM");
            String exp = cardData.get("EXPIRED");
            trackDataIC = cardData.get("ICDATA");
            String sequenceNo = cardData.get("CRDSQN");
            int isIcCard = 0;
            if (StringUtil.isNotEmpty(trackDataIC)) {
                isIcCard = 1;
            }

            // Mode 2 sends only the card number as message 5; mode 1 builds a full request; any
            // other mode sends nothing.
            if (AnFuBluetoothSwiper.this.cardMode == 2) {
                sendToHandler(5, cardNo);
            } else if (AnFuBluetoothSwiper.this.cardMode == 1) {
                // The card number fills two arguments. Sequence number and IC data are hex-encoded
                // only when non-empty, otherwise null; isIcCard is 1 only when ICDATA has text.
                swipeData = new MposRequest("", serSrl, field55, 0, trackTwoLast15Size, offsetF55, randomNo, cardNo, cardNo, exp, null, null, isIcCard, hasText(sequenceNo) ? HexUtil.encode(sequenceNo) : null, hasText(trackDataIC) ? HexUtil.encode(trackDataIC) : null, rfCardDetected);
                // The MposRequest is kept in swipeData so that a later sendCommand can call
                // buildRequest on it.
                swipeData.setDeviceType(MposType.AnFuBlueHead);
                if (active) {
                    handler.sendMessage(handler.obtainMessage(5, swipeData));
                }
            }

        }

        @Override
        public void onTimeout() {
            Log.d(logTag, "onTimeout....");
            sendToHandler(1, "刷卡时间超时，请重新连接设备");
        }

        @Override
        public void onError(int errno) {
            Log.d(logTag, "onError...." + String.valueOf(errno));
            // The nested switches act as one lookup. Card-read failures (1001, 1002, 1004 to 1006,
            // 2001 to 2003) also record an analytics event; 1003 and 1008 only post a message; any
            // other code is dropped silently.
            switch (errno) {
                case 1001:
                    sendToHandler(1, "刷卡不成功,请重试");
                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                    return;
                case 1002:
                    sendToHandler(1, "刷卡失败,请重试");
                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                    return;
                case 1003:
                    sendToHandler(1, "蓝牙没有打开");
                    return;
                case 1004:
                    sendToHandler(1, "交易拒绝");
                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                    return;
                case 1005:
                    sendToHandler(1, "服务不允许");
                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                    return;
                case 1006:
                    sendToHandler(1, "交易异常");
                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                    return;
                default:
                    switch (errno) {
                        case 1008:
                            sendToHandler(1, "设备正在通信中");
                            return;
                        default:
                            switch (errno) {
                                case 2001:
                                    sendToHandler(1, "读卡错误[1],请重试");
                                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                                    return;
                                case 2002:
                                    sendToHandler(1, "读卡错误[2],请重试");
                                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                                    return;
                                case 2003:
                                    sendToHandler(1, "读卡错误[3],请重试");
                                    AnFuBluetoothSwiper.this.recordUseCardEvent();
                                    return;
                                default:
                                    return;
                            }
                    }
            }
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(logTag, "onNeedInsertICCard....");
        }

        @Override
        public void onDetectedCard(AFCardType cardType) {
            System.out.println("已经检测到卡片2");
            // Compares the enum's string form, so only the constant named RF_CARD counts as
            // contactless.
            if (cardType.toString().equals("RF_CARD")) {
                rfCardDetected = true;
            } else {
                rfCardDetected = false;
            }
            // When a contactless card is required and a different card type was detected, the user
            // is told to tap instead; the read itself is not stopped here.
            if (AnFuBluetoothSwiper.this.swingCardRequired && !rfCardDetected) {
                sendToHandler(7, ValueUtil.getString(R.string.module_pay_by_user_please_swing_your_card));
            }
        }

        @Override
        public void onCancleSwiper() {
        }

        @Override
        public void onPressCancleKey() {
        }

        @Override
        public void onReturnMoney(String money) {
        }

        @Override
        public void onReturnPinBlock(Map<String, String> pinData) {

        }
    };

    /**
     * True for any non-null, non-empty string, including whitespace.
     */
    private boolean hasText(String hexStr) {
        return hexStr != null && !hexStr.equals("");
    }

    @Override
    public MposType getModel() {
        return MposType.AnFuBlueHead;
    }

    @Override
    public void startService() {
        active = true;
        if (swiperController == null) {
            // An existing controller is reused, so calling this twice only sets active again.
            swiperController = new CAFSwiperController(context, swiperListener);
        }
    }

    @Override
    public void startSearch() {
        if (swiperController != null) {
            // A single name filter is passed to the scan; results arrive through
            // onDeviceListRefresh.
            swiperController.startScanDevice(new String[]{"AF-"});
        }
    }

    @Override
    public void stopSearch() {
        if (swiperController != null) {
            swiperController.stopScanDevice();
        }
    }

    @Override
    public void close() {
        // The controller is disconnected and cleared before being dropped, so the next
        // startService builds a new one.
        if (swiperController != null) {
            swiperController.disconnectDevice();
            swiperController.clearController();
            swiperController = null;
        }
        deactivate();
    }

    @Override
    public void deactivate() {
        // Clears the trade state from startPayment, the card data and the operator id; after this,
        // sendCommand falls into its error branch until startPayment runs again.
        transType = null;
        tradeCode = null;
        amountText = null;
        deviceKsn = null;
        swipeData = null;
        active = false;
    }

    @Override
    public void setTransactionResult(MposExtendedRequest extendedReq) {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
    }

    @Override
    public String readCard() {
        // The KSN is not returned here; it arrives later through onReturnDeviceInfo as message 4,
        // so this always returns null.
        if (swiperController != null) {
            swiperController.getDeviceInfo();
        }
        return null;
    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {
    }

    @Override
    public String makeCommand(String type, String ksn, String pin) {
        return null;
    }

    @Override
    public String getOperatorId() {
        // Holds only what setOperatorId stored; the KSN reported by the device is not written
        // here.
        return deviceKsn;
    }

    @Override
    public String getPayload() {
        return null;
    }

    /**
     * Drops the message when active is false, so callbacks after deactivate reach no one.
     */
    private void sendToHandler(int messageId, String value) {
        if (active) {
            handler.sendMessage(handler.obtainMessage(messageId, value));
        }
    }

    @Override
    public void sendCommand(String payload, String ksn, String money) {
        LogFactory.e("getXmlByPin", "money=" + money + "|mTransType=" + transType);
        // transType is non-null only between startPayment and deactivate. swipeData must also be
        // set by then, by onReturnCardInfo or setStateListener.
        if (transType != null) {
            // Type "31" passes 0 to buildRequest and every other type passes 1; for example "0"
            // gives 1.
            boolean consumeFlag = !transType.equals("31");
            // This result is posted as message 6 without checking active.
            handler.sendMessage(handler.obtainMessage(6, swipeData.buildRequest(consumeFlag ? 1 : 0, money, tradeCode, deviceKsn, payload, ksn)));
        } else {
            sendToHandler(1, "刷卡异常，请重新操作");
            recordUseCardEvent();
        }
    }

    @Override
    public void startPayment(int merchId, String transType, String tradeCode, String amount) {
        this.transType = transType;
        this.tradeCode = tradeCode;
        // The formatted amount is what the reader receives, not the raw input string.
        amountText = MoneyUtil.showMoneyWithPoint(amount);
        // Type "0" sets the second trade parameter to 4; any other type sets it to 2. transType
        // must be non-null or equals throws.
        if (!this.transType.equals("0")) {
            swiperController.setTradeParam(1, new Integer(2));
        } else {
            swiperController.setTradeParam(1, new Integer(4));
        }
        // Starts the read with a timeout of 30; the results come back through the listener
        // callbacks.
        swiperController.startPos(amountText, 30L);
    }

    @Override
    public void connectByMac(String mac) {
        if (swiperController != null) {
            // Connection results come back through onDeviceConnected or onDeviceConnectedFailed,
            // with a timeout of 20.
            swiperController.connectDevice(mac, 20L);
        }
    }

    @Override
    public void disconnect() {
        if (swiperController != null) {
            // Stops any running scan as well, but keeps the controller so that connectByMac can
            // reuse it.
            swiperController.stopScanDevice();
            swiperController.disconnectDevice();
        }
    }

    @Override
    public void setStateListener(MposRequest data) {
        // Replaces the request that sendCommand will build from, overriding one made from card
        // data.
        this.swipeData = data;
    }

    @Override
    public void setOperatorId(String operatorId) {
        this.deviceKsn = operatorId;
    }

    private void recordUseCardEvent() {
        // The event is recorded only when UmengOemUtil enables it.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

}
