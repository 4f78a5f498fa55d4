/*
 * Drives a Bluetooth card reader through WisePadController and turns the controller's asynchronous
 * callbacks into Handler messages for the caller. startService must run first, because it creates
 * the inner listener and the controller. After that, startSearch, connectDevice, readCard and
 * startPayment issue controller commands, and the controller answers through WisePadListener. A
 * payment starts with a swipe-or-insert card check: a magnetic swipe builds an MposExtendedRequest
 * and asks for a PIN, while a chip card starts EMV and builds the request when online processing
 * is requested. The finished request is posted to the handler and kept in paymentPacket, which
 * getPayload later turns into the outgoing request string using the amount, type and order number
 * that startPayment saved.
 */
package com.gallatix.bank.utils.mpos.bbpos2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WisePadM361Device implements PosDeviceManager {
    final String logTag = WisePadM361Device.class.getSimpleName();

    /**
     * Created in startService and handed to the controller. close sets it to null, so isReady
     * turns false after that.
     */
    private WisePadListener listener;
    private Handler handler;
    /**
     * Card data of the current transaction. It is set by the swipe path, the online-process path
     * or setTransactionResult, completed with PIN data in onReturnPinEntryResult, read by
     * getPayload and cleared by deactivate.
     */
    private MposExtendedRequest paymentPacket;
    /**
     * Holds the amount as formatted by MoneyUtil.showMoneyWithPoint in startPayment. It feeds both
     * the reader's amount request and getPayload.
     */
    private String amount;
    private String transType;
    private String orderNo;
    /**
     * Reader serial returned by getOperatorId. It is filled from a KSN in onReturnDeviceInfo or by
     * setOperatorId, whichever call comes last, and deactivate resets it to null.
     */
    private String serialNumber;
    /**
     * Gate for every handler post except the cloud flash refusal. It is true from startService
     * until deactivate, so callbacks that arrive after close reach no handler.
     */
    private boolean handlerActive = false;
    /**
     * Static, so one list is shared by every instance. printPaymentData replaces it, and
     * onRequestPrintData reads from it by the index the reader asks for.
     */
    protected static ArrayList<byte[]> printDataList;
    List<BluetoothDevice> deviceList;
    /**
     * Only the plug and unplug callbacks change this; the Bluetooth connect and disconnect
     * callbacks leave it as it is.
     */
    private boolean connected = false;
    private WisePadController controller;
    /**
     * Read by onRequestFinalConfirm to choose its answer; it starts as false.
     */
    private boolean pinCanceled = false;

    /**
     * Passed to scanBTv2 as the list of device names the Bluetooth scan filters on.
     */
    final String[] deviceNames = {"WisePad", "WP", "MPOS", "M360", "M380", "M361",};  //连接的名字

    final int readerModeCount = 2;

    /**
     * Chooses what a card check leads to. With 1 a chip card runs the full EMV flow, with 2 only
     * the card number is read, and a swipe builds a payment for any value other than 2.
     */
    private int cardReaderMode = 1;//读卡模式
    Context context;
    /**
     * Saved by startPayment and reused in the EMV options, so a chip transaction starts with the
     * same mode the card check used.
     */
    private WisePadController.CheckCardMode checkCardMode;

    public WisePadM361Device(Context context, Handler handler, int cardReaderMode) {
        this.context = context;
        this.handler = handler;
        this.cardReaderMode = cardReaderMode;
    }

    /**
     * Unlike the three-argument constructor, which leaves cloudFlashNotSupported false, this one
     * sets it. When it is true, onRequestOnlineProcess refuses a chip payment even when the card
     * data is complete.
     */
    public WisePadM361Device(Context context, Handler handler, int cardReaderMode, boolean cloudFlashNotSupported) {
        this.context = context;
        this.handler = handler;
        this.cloudFlashNotSupported = cloudFlashNotSupported;
        this.cardReaderMode = cardReaderMode;
    }

    @Override
    public MposType getModel() {
        return MposType.BBposM361;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void startService() {
        // Enables posting and builds the listener before the controller is requested, because
        // getInstance is handed that listener.
        handlerActive = true;
        listener = new WisePadListener();

        controller = WisePadController.getInstance(context, listener);

    }

    @Override
    public boolean isReady() {
        // True from startService until close sets both references to null; it says nothing about
        // whether the Bluetooth link is up.
        if (listener != null && controller != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    @Override
    public void startSearch() {
        if (controller != null) {
            // Found devices arrive in onBTv2DeviceListRefresh, which posts the list with code 10;
            // the 45 is passed through to the scan unchanged.
            controller.scanBTv2(deviceNames, 45);  //蓝牙2.0扫描
        }
    }

    @Override
    public void stopSearch() {
    }

    @Override
    public void close() {
        if (controller != null) {
            // Shuts down only the active transport: Bluetooth 2 is stopped, Bluetooth 4 is
            // disconnected and audio is stopped. Any other mode goes straight to the reset.
            WisePadController.ConnectionMode connectionMode = controller.getConnectionMode();
            if (connectionMode == WisePadController.ConnectionMode.BLUETOOTH_2) {
                controller.stopBTv2();
            } else if (connectionMode == WisePadController.ConnectionMode.BLUETOOTH_4) {
                controller.disconnectBTv4();
            } else if (connectionMode == WisePadController.ConnectionMode.AUDIO) {
                controller.stopAudio();
            }
            /*将controller设置null*/
            controller.resetWisePadController();
            // Once the reference is dropped, every method that checks controller does nothing
            // until startService runs again.
            controller = null;
        }
        listener = null;
        // deactivate also clears handlerActive, so after close no transaction state remains and
        // nothing more is posted.
        deactivate();
    }

    public void printPaymentData(InPacketmposPaymentBody body) {
        // Builds a fresh one-entry list holding the receipt bytes; its size, 1, is the count
        // passed to startPrinting. The reader then fetches each entry through onRequestPrintData.
        // The listener calls close when printing ends or returns a result, so the connection does
        // not outlive a print.
        printDataList = new ArrayList<>();
        printDataList.add(ReceiptPrinter.buildReceipt(body));
        if (controller != null) {
            controller.startPrinting(printDataList.size(), 60);
        }
    }

    @Override
    public void deactivate() {
        // Clears the saved transaction, so getPayload returns null until a new packet is set. The
        // controller and the connection are left untouched.
        transType = null;
        orderNo = null;
        amount = null;
        serialNumber = null;
        handlerActive = false;
        paymentPacket = null;

    }

    @Override
    public void setStateListener(MposRequest packet) {
    }

    @Override
    public String readCard() {
        // Returns null at once. The serial arrives later in onReturnDeviceInfo, which stores it
        // and posts code 4, or posts code 1 if no KSN was found.
        if (controller != null) {
            controller.getDeviceInfo();  //获取硬件设备的信息
        }
        return null;
    }

    @Override
    public void connectByMac(String macAddress) {
        // Does nothing; Bluetooth connections go through connectDevice.
        return;
    }

    @Override
    public String getOperatorId() {
        return serialNumber;
    }

    @Override
    public void startPayment(int channelType, String transType,
                             String transRequestNumber, String amount) {
        this.transType = transType;
        this.orderNo = transRequestNumber;
        // Formatted once here. The same string is later handed to the reader in onRequestSetAmount
        // and to buildRequest in getPayload.
        this.amount = MoneyUtil.showMoneyWithPoint(amount);
        Hashtable<String, Object> table = new Hashtable<>();
        /*启动后首先检测刷卡或插卡*/
        checkCardMode = WisePadController.CheckCardMode.SWIPE_OR_INSERT;
        table.put("checkCardMode", checkCardMode);
        // controller is used here without a null check, so startService must have run before a
        // payment starts. The reader answers in onReturnCheckCardResult, and while it waits
        // onWaitingForCard posts the swipe-or-insert prompt.
        controller.checkCard(table);
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
        if (controller != null) {
            // Success arrives in onBTv2Connected, which posts code 3. A later drop posts code 7
            // from onBTv2Disconnected.
            controller.startBTv2(device);    //连接蓝牙设备
        }
    }

    @Override
    public void disconnect() {
        if (controller != null) {
            // Stops only the Bluetooth 2 scan; an open connection stays up until close.
            controller.stopScanBTv2();  //停止蓝牙查找设备
        }
    }

    @Override
    public void setTransactionResult(MposExtendedRequest paymentPacket) {
        // Replaces the packet that getPayload builds from, including one built by the listener.
        this.paymentPacket = paymentPacket;
    }

    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + amount + "|transType=" + transType);
        // Type "00" maps to flag 1, and every other type, null included, maps to 0. For example,
        // transType "00", amount "12.50" and order "A1" lead to buildRequest(1, "12.50", "A1").
        // Without a packet nothing is built and null is returned.
        if (paymentPacket != null)
            return paymentPacket.buildRequest("00".equals(transType) ? 1 : 0, amount, orderNo);
        else
            return null;
    }

    @Override
    public String makeCommand(String type, String serialNumber, String fwVersion) {
        return null;
    }

    @Override
    public void sendCommand(String command, String serialNumber, String fwVersion) {
        return;
    }

    @Override
    public void setOperatorId(String operatorId) {
        // Overwrites any serial that onReturnDeviceInfo stored, and a later device-info reply
        // overwrites this in turn.
        this.serialNumber = operatorId;
    }

    private void postMessage(int type, String msg) {
        // While handlerActive is false, for example before startService or after close, messages
        // are dropped rather than queued.
        if (handlerActive) {
            final Handler msgH = handler;
            msgH.sendMessage(msgH.obtainMessage(type, msg));
        }
    }

    private void reportUseCard() {
        // Sends the "UseCard" event through the Umeng MobclickAgent only when
        // UmengOemUtil.isAddUmeng allows it. Each call site is either a failure branch or a
        // detected card.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

    /**
     * Receives the controller's callbacks. Most of them only log. The ones that matter either post
     * to the handler or send a reply back through controller, which must still be non-null when
     * they do.
     */
    class WisePadListener implements WisePadControllerListener {
        @Override
        public void onRequestDisplayText(DisplayText displayText) {
            LogFactory.e(logTag, "onRequestDisplayText:" + displayText);
        }

        @Override
        public void onAudioDeviceNotFound() {
            LogFactory.e(logTag, "onAudioDeviceNotFound");
        }

        @Override
        public void onBTv2Connected(BluetoothDevice bluetoothDevice) {
            LogFactory.e(logTag, "onBTv2Connected");
            // Bluetooth 2 and Bluetooth 4 connections post the same code 3 with the same text, so
            // the caller cannot tell them apart; connected is not changed here.
            postMessage(3,
                    "设备连接成功");
        }

        @Override
        public void onBTv2Detected() {
            LogFactory.e(logTag, "onBTv2Detected");
        }

        @Override
        public void onBTv2DeviceListRefresh(List<BluetoothDevice> devices) {
            LogFactory.e(logTag, "onBTv2DeviceListRefresh");
            if (handlerActive) {
                final Handler msgH = handler;
                // Posts the List object itself as the payload instead of text, so it does not go
                // through postMessage, but it applies the same handlerActive check.
                msgH.sendMessage(msgH.obtainMessage(
                        10,
                        devices));
            }
        }

        @Override
        public void onBTv2DeviceNotFound() {
            LogFactory.e(logTag, "onBTv2DeviceNotFound");
        }

        @Override
        public void onBTv2Disconnected() {
            LogFactory.e(logTag, "onBTv2Disconnected");
            // Both Bluetooth 2 and Bluetooth 4 disconnections post code 7 with the same text, and
            // neither clears connected.
            postMessage(7,
                    ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv2ScanStopped() {
            LogFactory.e(logTag, "onBTv2ScanStopped");
        }

        @Override
        public void onBTv2ScanTimeout() {
            LogFactory.e(logTag, "onBTv2ScanTimeout");
        }

        @Override
        public void onBTv4Connected() {
            LogFactory.e(logTag, "onBTv4Connected");
            postMessage(3,
                    "设备连接成功");
        }

        @Override
        public void onBTv4DeviceListRefresh(List<BluetoothDevice> bluetoothDevices) {
            // Posts with the same code 10 as the Bluetooth 2 list, so the caller receives device
            // lists from both scans in the same way.
            LogFactory.d(logTag, "onBTv4DeviceListRefresh");
            if (handlerActive) {
                final Handler msgH = handler;
                msgH.sendMessage(msgH.obtainMessage(
                        10,
                        bluetoothDevices));
            }

        }

        @Override
        public void onBTv4Disconnected() {
            LogFactory.d(logTag, "onBTv4Disconnected");
            postMessage(7,
                    ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv4ScanStopped() {
            LogFactory.d(logTag, "onBTv4ScanStopped");
        }

        @Override
        public void onBTv4ScanTimeout() {
            LogFactory.e(logTag, "onBTv4ScanTimeout");
        }

        @Override
        public void onBatteryLow(BatteryStatus status) {
            LogFactory.e(logTag, "onBatteryLow");
        }

        @Override
        public void onDevicePlugged() {
            // Together with onDeviceUnplugged, this is the only place that changes connected.
            connected = true;
            postMessage(3,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
        }

        @Override
        public void onDeviceUnplugged() {
            connected = false;
            postMessage(1,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
        }

        @Override
        public void onError(Error errorState, String errorMessage) {
            // Each listed reader error posts code 1 with its own text. COMM_LINK_UNINITIALIZED is
            // only logged, and only an unlisted error also sends the usage event.
            if (errorState == Error.CMD_NOT_AVAILABLE) {
                postMessage(
                        1,
                        ValueUtil.getString(R.string.bbpos_command_not_available));
            } else if (errorState == Error.TIMEOUT) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_device_no_response));
            } else if (errorState == Error.DEVICE_RESET) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_device_reset));
            } else if (errorState == Error.UNKNOWN) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_unknown_error));
            } else if (errorState == Error.DEVICE_BUSY) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_device_busy));
            } else if (errorState == Error.INPUT_OUT_OF_RANGE) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_out_of_range));
            } else if (errorState == Error.INPUT_INVALID_FORMAT) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_invalid_format));
            } else if (errorState == Error.INPUT_ZERO_VALUES) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_zero_values));
            } else if (errorState == Error.INPUT_INVALID) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_input_invalid));
            } else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_cashback_not_supported));
            } else if (errorState == Error.CRC_ERROR) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_crc_error));
            } else if (errorState == Error.COMM_ERROR) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_comm_error));
            } else if (errorState == Error.FAIL_TO_START_AUDIO) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
            } else if (errorState == Error.FAIL_TO_START_BTV4) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_fail_to_start_bluetooth_v4));
            } else if (errorState == Error.BTV4_ALREADY_STARTED) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_bluetooth_4_already_started));
            } else if (errorState == Error.BTV4_NOT_SUPPORTED) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_bluetooth_4_not_supported));
            } else if (errorState == Error.COMM_LINK_UNINITIALIZED) {
                //当前对象已经被释放,不报错
                LogFactory.e(logTag, "Error.COMM_LINK_UNINITIALIZED  对象已经被释放，error不上送");
            } else {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
            }
        }

        @Override
        public void onRequestAdviceProcess(String tlv) {
            LogFactory.e(logTag, "onRequestAdviceProcess");
        }

        @Override
        public void onRequestCheckServerConnectivity() {
            LogFactory.e(logTag, "onRequestCheckServerConnectivity");
        }

        @Override
        public void onRequestClearDisplay() {
            LogFactory.e(logTag, "onRequestClearDisplay");
        }

        @Override
        public void onRequestFinalConfirm() {
            LogFactory.e(logTag, "onRequestFinalConfirm  isPinCanceled = " + pinCanceled);
            // Answers the reader's final confirmation with the opposite of pinCanceled: true while
            // it is false, false once it is true.
            if (!pinCanceled) {
                controller.sendFinalConfirmResult(true);
            } else {
                controller.sendFinalConfirmResult(false);
            }
        }

        @Override
        public void onRequestInsertCard() {
            LogFactory.d(logTag, "onRequestInsertCard");
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            // Decodes the TLV string into tag-to-value pairs and copies them into map. Sorting the
            // keys does not affect the lookups that follow, because map is a HashMap.
            Hashtable<String, String> decodeData = WisePadController
                    .decodeTlv(tlv);
            Object[] obkey = decodeData.keySet().toArray();
            Map<Object, Object> map = new HashMap<>();
            Arrays.sort(obkey);
            for (Object aObkey : obkey) {
                String value = decodeData.get(aObkey);

                map.put(aObkey, value);
            }
            String encTrack2Eq = (String) map.get("encTrack2Eq");
            String onlineMessageKsn = (String) map.get("onlineMessageKsn");
            // Keeps only the first 16 characters: a 20-character KSN loses its last four, and a
            // KSN of 16 characters or fewer is used whole.
            if (onlineMessageKsn != null && onlineMessageKsn.length() > 16) {
                onlineMessageKsn = onlineMessageKsn.substring(0, 16);
            }
            String trackKsn = (String) map.get("encTrack2EqRandomNumber");
            String maskedPAN = (String) map.get("maskedPAN");
            String expiryDate = (String) map.get("5F24");
            // Tag 5F24 is cut to its first four characters, so a six-character value loses its
            // last two. A missing tag stays null and is caught just below.
            expiryDate = expiryDate != null && expiryDate.length() > 4 ? expiryDate.substring(0, 4) : expiryDate;
            // A missing expiry tag aborts with a generic error and a usage event, and the online
            // result is still sent to the reader.
            if (expiryDate == null) {
                postMessage(
                        1,
                        ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                controller.sendOnlineProcessResult("8A023030");
                return;
            }
            String encDataHex = (String) map.get("encOnlineMessage");
            String panSeqNo = (String) map.get("5F34");
            // PIN block read straight from tag 99 of the decoded table; it may be absent or empty
            // when no PIN was entered.
            String pin = decodeData.get("99");
            // Each hex string becomes a byte array only when it is present; null stays null and
            // goes into the packet as it is.
            byte[] panSeqNob = panSeqNo != null ? HexUtil.hexToBytes(panSeqNo) : null;
            byte[] encryptMobMsg = encDataHex != null ? HexUtil.hexToBytes(encDataHex) : null;
            LogFactory.d(logTag, "onReturnBatchData PAN="
                    + maskedPAN);
            // A payment is built only when the encrypted track 2, masked PAN, expiry and PAN
            // sequence number are all non-empty. If any is missing, a generic code 1 error is
            // posted and the usage event is sent.
            if (!StringUtil.isEmpty(encTrack2Eq) &&
                    !StringUtil.isEmpty(maskedPAN) &&
                    !StringUtil.isEmpty(expiryDate) &&
                    !StringUtil.isEmpty(panSeqNo)) {
                // Posts code 2 directly through handler, so the handlerActive check is skipped. It
                // then returns before the online result at the end of the method is sent.
                if (cloudFlashNotSupported) {
                    handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                    return;
                } else {
                    String pinRandomNumber;
                    // When a PIN was entered, the track random number also serves as the PIN's
                    // random number. Without one, both become empty strings, so the packet never
                    // receives null for them.
                    if (StringUtil.isNotEmpty(pin)) {
                        pinRandomNumber = trackKsn;
                    } else {
                        pin = "";
                        pinRandomNumber = "";
                    }

                    // The masked PAN fills all three card-number slots, and the PAN sequence bytes
                    // and encrypted online message are added. The numeric arguments are passed
                    // through as they stand.
                    paymentPacket = new MposExtendedRequest("",
                            onlineMessageKsn, encTrack2Eq, 0, 24, 0,
                            trackKsn, maskedPAN, maskedPAN, expiryDate, null,
                            null, 1, panSeqNob, encryptMobMsg, pin,
                            pinRandomNumber, maskedPAN, false);
                    paymentPacket.setDeviceType(MposType.BBposM361);
                    // Posted as code 5, the same code the swipe path uses after PIN entry, so the
                    // caller receives a finished packet on both paths.
                    if (handlerActive) {
                        final Handler msgH = handler;
                        msgH.sendMessage(msgH.obtainMessage(
                                5,
                                paymentPacket));
                    }
                }
            } else {
                postMessage(
                        1,
                        ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
            }
            // This is reached after every outcome except a missing expiry date, which sends it
            // itself, or the cloud flash refusal, which returns early. So the reader gets this same
            // fixed online result whether or not a payment packet was built and sent.
            controller.sendOnlineProcessResult("8A023030");
        }

        @Override
        public void onRequestPinEntry(PinEntrySource pinEntrySource) {
            // Only a keypad PIN source posts the prompt, as code 2; any other source posts
            // nothing.
            if (pinEntrySource == PinEntrySource.KEYPAD) {
                postMessage(
                        2,
                        ValueUtil.getString(R.string.bbpos_enter_pin));
            }
        }

        @Override
        public void onRequestReferProcess(String referenceNo) {
            LogFactory.e(logTag, "onRequestReferProcess");
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> applicationList) {
            LogFactory.e(logTag, "onRequestSelectApplication");
        }

        @Override
        public void onRequestSetAmount() {
            boolean isSucess;
            // Every call passes GOODS, the YUAN character set, cashback "0.00" and "156" as the
            // currency code; only the amount varies.
            TransactionType transactionType = TransactionType.GOODS;
            CurrencyCharacter[] characters = {CurrencyCharacter.YUAN};
            String money1 = amount;
            // Type "31" replaces the amount with "10.00". Any other type sends the amount saved by
            // startPayment, which is null if startPayment never ran.
            if ("31".equals(transType)) {
                money1 = "10.00";
            }
            LogFactory.d(logTag,
                    "onRequestSetAmount money=" + money1);
            // The result is only logged; a failed setAmount posts nothing to the handler.
            isSucess = controller.setAmount(money1, "0.00", "156", transactionType, characters);
            if (isSucess) {
                LogFactory.d(logTag,
                        "onRequestSetAmount   sucessed");
            } else {
                LogFactory.d(logTag,
                        "onRequestSetAmount   failed");
            }
        }

        @Override
        public void onRequestTerminalTime() {
            LogFactory.e(logTag, "onRequestTerminalTime");
            // The yyMMddHHmmss pattern gives twelve digits, two per field, taken from the device
            // clock in its default time zone.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss")
                    .format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestVerifyID(String idData) {
            LogFactory.e(logTag, "onRequestVerifyID");
        }

        @Override
        public void onReturnAmount(Hashtable<String, String> amountData) {
            LogFactory.e(logTag, "onReturnAmount");
        }

        @Override
        public void onReturnAmountConfirmResult(boolean confirmed) {
            LogFactory.d(logTag, "onReturnAmountConfirmResult");
        }

        @Override
        public void onReturnBatchData(String tlv) {  //蓝牙设备返回的数据
            // Decodes a batch TLV the same way as onRequestOnlineProcess, with batchKsn and
            // encBatchMessage in place of the online fields. Only a missing expiry tag has an
            // effect, posting a generic error and the usage event; otherwise only the masked PAN
            // is logged.
            Hashtable<String, String> decodeData = WisePadController
                    .decodeTlv(tlv);
            Object[] obkey = decodeData.keySet().toArray();
            Map<Object, Object> map = new HashMap<>();
            Arrays.sort(obkey);
            for (Object aObkey : obkey) {
                String value = decodeData.get(aObkey);

                map.put(aObkey, value);
            }
            String encTrack2Eq = (String) map.get("encTrack2Eq");
            String batchKsn = (String) map.get("batchKsn");
            if (batchKsn != null && batchKsn.length() > 16) {
                batchKsn = batchKsn.substring(0, 16);
            }
            String trackKsn = (String) map.get("encTrack2EqRandomNumber");
            String maskedPAN = (String) map.get("maskedPAN");
            String expiryDate = (String) map.get("5F24");
            expiryDate = expiryDate != null && expiryDate.length() > 4 ? expiryDate.substring(0, 4) : expiryDate;
            if (expiryDate == null) {
                postMessage(
                        1,
                        ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                return;
            }
            String encDataHex = (String) map.get("encBatchMessage");
            String panSeqNo = (String) map.get("5F34");
            String pin = decodeData.get("99");
            byte[] panSeqNob;
            if (panSeqNo != null) {
                panSeqNob = HexUtil.hexToBytes(panSeqNo);
            }
            byte[] encryptMobMsg;
            if (encDataHex != null) {
                encryptMobMsg = HexUtil.hexToBytes(encDataHex);
            }
            LogFactory.d(logTag, "onReturnBatchData PAN="
                    + maskedPAN);
        }

        @Override
        public void onReturnCancelCheckCardResult(boolean aFlag) {
            LogFactory.e(logTag, "onReturnCancelCheckCardResult:" + aFlag);
            // Only a successful cancel posts code 1; a failed cancel is just logged.
            if (aFlag) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_cancel_checkcard));
            }
        }

        @Override
        public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            // NONE, NOT_ICC, BAD_SWIPE, NO_RESPONSE, USE_ICC_CARD and TAP_CARD_DETECTED each end
            // the attempt with a code 1 message, and all but NONE also send the usage event. Only
            // ICC and MCR go further, and an unlisted result posts nothing.
            if (checkCardResult == CheckCardResult.NONE) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_no_card_detected));
            } else if (checkCardResult == CheckCardResult.ICC) {
                //在此处处理IC卡
                LogFactory.d(logTag, "CheckCardResult.ICC === ic卡");
                reportUseCard();
                // Code 8 tells the caller that a chip card was found, before EMV or the
                // card-number read begins.
                postMessage(
                        8,
                        ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
                String terminalTime = new SimpleDateFormat("yyMMddHHmmss")
                        .format(Calendar.getInstance().getTime());

                Hashtable<String, Object> emvOptionMap = new Hashtable<>();
                //一些配置的时间设置
                emvOptionMap.put("terminalTime", terminalTime);
                // All timeouts here are strings, whereas the swipe path passes its PIN-entry
                // timeout as an Integer.
                emvOptionMap.put("checkCardTimeout", "45");
                emvOptionMap.put("setAmountTimeout", "45");
                emvOptionMap.put("selectApplicationTimeout", "45");
                emvOptionMap.put("finalConfirmTimeout", "45");
                emvOptionMap.put("onlineProcessTimeout", "45");
                emvOptionMap.put("pinEntryTimeout", "45");
                emvOptionMap.put("emvOption", EmvOption.START);
                emvOptionMap.put("checkCardMode", checkCardMode);
                // Mode 1 starts a full EMV transaction with these options. Mode 2 ignores them and
                // asks only for the card number, which arrives in onReturnEmvCardNumber. Any other
                // mode does nothing after the code 8 message.
                if (cardReaderMode == 1) {

                    controller.startEmv(emvOptionMap);
                } else if (cardReaderMode == 2) {
                    controller.getEmvCardNumber();
                }
            } else if (checkCardResult == CheckCardResult.NOT_ICC) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_card_inserted));
                reportUseCard();
            } else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_bad_swipe));
                reportUseCard();
            } else if (checkCardResult == CheckCardResult.MCR) {
                //在此处处理磁条卡得到的信息
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                int track1Len = 0;
                // Each track's length is half its hex string length, one byte per two hex
                // characters. A 48-character track 2 gives 24, and an absent track gives 0.
                track1Len = encTrack1 != null ? encTrack1.length() / 2 : track1Len;
                int track2Len = 0;
                track2Len = encTrack2 != null ? encTrack2.length() / 2 : track2Len;
                int track3Len = 0;
                track3Len = encTrack3 != null ? encTrack3.length() / 2 : track3Len;
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");
                String mac = decodeData.get("mac");

                // The KSN is cut to 16 characters, the same limit the chip paths apply to their
                // KSNs.
                ksn = ksn != null && ksn.length() > 16 ? ksn.substring(0, 16) : ksn;
                if (cardReaderMode == 2) {
                    // In card-number mode the clear PAN is posted as plain text with code 5, and
                    // the method stops there: no packet is built and no PIN is requested.
                    postMessage(5, PAN);
                } else {

                    // The tracks are joined in order 1, 2, 3, with absent tracks as empty strings,
                    // and the three lengths passed alongside mark where each one ends. The PIN
                    // fields stay null until onReturnPinEntryResult fills them.
                    paymentPacket = new MposExtendedRequest(formatID, ksn,
                            (encTrack1 != null ? encTrack1 : "") + (encTrack2 != null ? encTrack2 : "")
                                    + (encTrack3 != null ? encTrack3 : ""), track1Len, track2Len,
                            track3Len, randomNumber, PAN, PAN, expiryDate,
                            cardholderName, mac, 2, null, null,
                            null, null, PAN, false);
                    paymentPacket.setDeviceType(MposType.BBposM361);
                    Hashtable<String, Object> pinEntryOptionMap = new Hashtable<>();
                    pinEntryOptionMap.put("pinEntryTimeout", 45);
                    // The answer arrives in onReturnPinEntryResult, which completes this packet
                    // and posts it.
                    controller.startPinEntry(pinEntryOptionMap);
                }
            } else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_card_no_response));
                reportUseCard();
            } else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
                //使用IC卡;
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_use_icc_card));
                reportUseCard();
            } else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
                postMessage(1,
                        ValueUtil.getString(R.string.bbpos_tap_card_detected));
                reportUseCard();
            }
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
            String isSupportedTrack1 = deviceInfoData.get("isSupportedTrack1");
            String isSupportedTrack2 = deviceInfoData.get("isSupportedTrack2");
            String isSupportedTrack3 = deviceInfoData.get("isSupportedTrack3");
            String bootloaderVersion = deviceInfoData.get("bootloaderVersion");
            String firmwareVersion = deviceInfoData.get("firmwareVersion");
            String mainProcessorVersion = deviceInfoData.get("mainProcessorVersion");
            String coprocessorVersion = deviceInfoData.get("coprocessorVersion");
            String isUsbConnected = deviceInfoData.get("isUsbConnected");
            String isCharging = deviceInfoData.get("isCharging");
            String batteryLevel = deviceInfoData.get("batteryLevel");
            String batteryPercentage = deviceInfoData.get("batteryPercentage");
            String hardwareVersion = deviceInfoData.get("hardwareVersion");
            String productId = deviceInfoData.get("productId");
            String pinKsn = deviceInfoData.get("pinKsn");
            String emvKsn = deviceInfoData.get("emvKsn");
            String trackKsn = deviceInfoData.get("trackKsn");
            String csn = deviceInfoData.get("csn");
            String vendorID = deviceInfoData.get("vendorID");
            String terminalSettingVersion = deviceInfoData.get("terminalSettingVersion");
            String deviceSettingVersion = deviceInfoData.get("deviceSettingVersion");
            String formatID = deviceInfoData.get("formatID");

            // The serial is the first non-empty value among pinKsn, trackKsn and emvKsn; for
            // example, an empty pinKsn and a set trackKsn give trackKsn. If all three are empty,
            // code 1 is posted and serialNumber keeps its previous value.
            if (StringUtil.isNotEmpty(pinKsn)) {
                serialNumber = pinKsn;
                postMessage(4, pinKsn);
            } else if (StringUtil.isNotEmpty(trackKsn)) {
                serialNumber = trackKsn;
                postMessage(4, trackKsn);
            } else if (StringUtil.isNotEmpty(emvKsn)) {
                serialNumber = emvKsn;
                postMessage(4, emvKsn);
            } else {
                postMessage(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onReturnDisableInputAmountResult(boolean success) {
            LogFactory.e(logTag, "onReturnDisableInputAmountResult");
        }

        @Override
        public void onReturnEmvCardBalance(boolean success, String balance) {
            LogFactory.e(logTag, "onReturnEmvCardBalance");
        }

        @Override
        public void onReturnEmvCardDataResult(boolean success, String cardData) {
            LogFactory.e(logTag, "onReturnEmvCardDataResult");
        }

        @Override
        public void onReturnEmvCardNumber(String emvCardNumber) {
            // Posts the chip card number as a String with code 5, the same code used for a
            // finished packet, so a code 5 payload may be a String or an MposExtendedRequest.
            postMessage(5,
                    emvCardNumber);
        }

        @Override
        public void onReturnEmvLoadLog(String[] loadLog) {
            LogFactory.e(logTag, "onReturnEmvLoadLog");
        }

        @Override
        public void onReturnEmvTransactionLog(String[] transactionLog) {
            LogFactory.e(logTag, "onReturnEmvTransactionLog");
        }

        @Override
        public void onReturnEnableInputAmountResult(boolean success) {
            LogFactory.e(logTag, "onReturnEnableInputAmountResult");
        }

        @Override
        public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptData) {
            LogFactory.e(logTag, "onReturnEncryptDataResult");
        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean success) {
            LogFactory.e(logTag, "onReturnInjectSessionKeyResult");
        }

        @Override
        public void onReturnMagStripeCardNumber(CheckCardResult checkCardResult,
                                                String cardNumber) {
            LogFactory.e(logTag, "onReturnMagStripeCardNumber");
        }

        @Override
        public void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber) {
            LogFactory.e(logTag, "onReturnPhoneNumber");
        }

        @Override
        public void onReturnPinEntryResult(PinEntryResult result,
                                           Hashtable<String, String> decodeData) {
            LogFactory.d("onReturnPinEntryResult", "onReturnPinEntryResult");
            // ENTERED stores epb as card data and randomNumber as signature data, while BYPASS
            // stores empty strings for both. Either way the packet is posted with code 5, but only
            // if a packet exists; otherwise nothing is posted.
            if (result == PinEntryResult.ENTERED) {
                //密码已输入
                String epb = decodeData.get("epb");
                String randomNumber = decodeData.get("randomNumber");
                if (paymentPacket != null) {
                    paymentPacket.setCardData(epb);
                    paymentPacket.setSignatureData(randomNumber);
                    paymentPacket.setDeviceType(MposType.BBposM361);
                    if (handlerActive) {
                        final Handler msgH = handler;
                        msgH.sendMessage(msgH.obtainMessage(
                                5,
                                paymentPacket));
                    }
                }
                LogFactory.d(logTag, "onReturnPinEntryResult PinEntryResult.ENTERED");
            } else if (result == PinEntryResult.BYPASS) {
                //跳过密码
                LogFactory.e(logTag, "PinEntryResult.BYPASS");
                if (paymentPacket != null) {
                    paymentPacket.setCardData("");
                    paymentPacket.setSignatureData("");
                    paymentPacket.setDeviceType(MposType.BBposM361);
                    if (handlerActive) {
                        final Handler msgH = handler;
                        msgH.sendMessage(msgH.obtainMessage(
                                5,
                                paymentPacket));
                    }
                }
            } else if (result == PinEntryResult.CANCEL) {
                //取消密码输入
                LogFactory.e(logTag, "PinEntryResult.CANCEL");
                // The "" + prefix turns a null resource string into the text "null". CANCEL,
                // TIMEOUT, KEY_ERROR and NO_PIN each post code 1, and an unlisted result posts
                // nothing.
                postMessage(1,
                        "" + ValueUtil.getString(R.string.bbpos_pin_canceled));
            } else if (result == PinEntryResult.TIMEOUT) {
                postMessage(1,
                        "" + ValueUtil.getString(R.string.bbpos_pin_timeout));
            } else if (result == PinEntryResult.KEY_ERROR) {
                postMessage(1,
                        "" + ValueUtil.getString(R.string.bbpos_key_error));
            } else if (result == PinEntryResult.NO_PIN) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_no_pin));
            }
        }

        @Override
        public void onReturnReadTerminalSettingResult(
                TerminalSettingStatus terminalSettingStatus, String setting) {
            LogFactory.e(logTag,
                    "onReturnReadTerminalSettingResult");
        }

        @Override
        public void onReturnReversalData(String reversalData) {
            LogFactory.e(logTag, "onReturnReversalData");
        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn) {
            LogFactory.e(logTag, "onReturnStartEmvResult");
        }

        @Override
        public void onReturnTransactionLog(String transactionLog) {
            LogFactory.e(logTag, "onReturnTransactionLog");
        }

        @Override
        public void onReturnTransactionResult(
                TransactionResult transactionResult) {
            LogFactory.e(logTag, "onReturnTransactionResult");
        }

        @Override
        public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> decodeData) {
            LogFactory.e(logTag, "onReturnTransactionResult:"
                    + transactionResult);
            //最终 交易结果
            if (transactionResult == TransactionResult.APPROVED) {
                //交易成功
            } else if (transactionResult == TransactionResult.TERMINATED) {
                //交易终止
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_terminated));
            } else if (transactionResult == TransactionResult.DECLINED) {
                //交易被拒绝
            } else if (transactionResult == TransactionResult.CANCEL) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_cancel));
            } else if (transactionResult == TransactionResult.CAPK_FAIL) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
            } else if (transactionResult == TransactionResult.NOT_ICC) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_not_icc));
            } else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_app_fail));
            } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_device_error));
            } else if (transactionResult == TransactionResult.APPLICATION_BLOCKED) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
            } else if (transactionResult == TransactionResult.ICC_CARD_REMOVED) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
            } else if (transactionResult == TransactionResult.CARD_BLOCKED) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
            } else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
            } else if (transactionResult == TransactionResult.CONDITION_NOT_SATISFIED) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
            } else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
            } else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
            } else if (transactionResult == TransactionResult.NO_EMV_APPS) {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
            } else {
                postMessage(1, "" +
                        ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
            }
        }

        @Override
        public void onReturnUpdateTerminalSettingResult(
                TerminalSettingStatus terminalSettingStatus) {
            LogFactory.e(
                    logTag,
                    "onReturnUpdateTerminalSettingResult:"
                            + terminalSettingStatus);
        }

        @Override
        public void onReturnViposBatchExchangeApduResult(
                Hashtable<Integer, String> apduResults) {
            LogFactory.e(
                    logTag,
                    "onReturnViposBatchExchangeApduResult");
        }

        @Override
        public void onReturnViposExchangeApduResult(String apduResult) {
            LogFactory.e(
                    logTag,
                    "onReturnViposExchangeApduResult");
        }

        @Override
        public void onWaitingForCard(CheckCardMode waitingMode) {
            // Only SWIPE_OR_INSERT posts a prompt, as code 2, with the text read through context's
            // resources instead of ValueUtil.
            switch (waitingMode) {
                case SWIPE_OR_INSERT:
                    postMessage(2,
                            context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrintDataEnd() {
            // Ends the session once printing finishes: the transport is shut, the controller is
            // dropped and the transaction state is cleared.
            close();
        }

        @Override
        public void onPrintDataCancelled() {

        }

        @Override
        public void onRequestPrintData(int index, boolean isContinue) {
            // The index comes from the reader and must exist in printDataList. printPaymentData
            // stores a single entry, so only index 0 is present, and the list is null if
            // printPaymentData never ran.
            controller.sendPrintData(printDataList.get(index));
        }

        @Override
        public void onReturnPrintResult(PrintResult printResult) {
            if (printResult == PrintResult.SUCCESS) {

            } else if (printResult == PrintResult.NO_PAPER) {

            } else if (printResult == PrintResult.WRONG_CMD) {

            } else if (printResult == PrintResult.OVERHEAT) {

            } else if (printResult == PrintResult.PRINTER_ERROR) {

            }
            // Whatever the print result, success or a printer fault, close follows and the session
            // ends.
            close();
        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

        @Override
        public void onReturnApduResult(boolean success, String apdu, int apduLength) {
        }

        @Override
        public void onReturnPowerOffIccResult(boolean success) {
        }

        @Override
        public void onReturnPowerOnIccResult(boolean success, String ksn,
                                             String atr, int atrLength) {
        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> data) {

        }

    }

    /**
     * Set only by the four-argument constructor and read only by onRequestOnlineProcess; it starts
     * as false.
     */
    private boolean cloudFlashNotSupported = false;

}
