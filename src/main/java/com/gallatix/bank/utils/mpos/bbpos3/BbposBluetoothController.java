/*
 * Drives a card reader through WisePadController for Bluetooth discovery, card reading, PIN entry
 * and EMV chip processing, and turns the reader's asynchronous callbacks into messages posted on
 * an Android Handler. Callers call startService first, which creates the controller and its
 * callback listener, then search, connect, read the device serial and start a payment. Results
 * come back only through the Handler. The inner listener shares the outer fields: startPayment
 * stores the type, card and amount that later callbacks read, and card-read callbacks build the
 * MposExtendedRequest that sendCommand and getPayload turn into payloads. close and deactivate
 * clear that state, and once started is false most status posts are dropped.
 */
package com.gallatix.bank.utils.mpos.bbpos3;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bbpos.wisepad.WisePadController;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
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

public class BbposBluetoothController implements PosDeviceManager {

    final String TAG = BbposBluetoothController.class.getSimpleName();

    /**
     * Created by startService and dropped by close. Most public methods check it for null, but
     * startPayment and several callbacks call it directly, so they rely on startService having
     * run.
     */
    private WisePadController controller;

    Context context;

    /**
     * Listener handed to WisePadController. Its callbacks read and write the outer fields such as
     * transData, deviceSn, checkCardMode and connected.
     */
    private ControllerListener2 listener;

    /**
     * Receives every status and result as a Message whose what code names its kind: 1 carries
     * error text, 2 a prompt, 3 connection success, 4 the device serial, 5 transaction data or a
     * card number, 6 a built request, 7 disconnection, 8 a chip-card notice and 10 a found-device
     * list.
     */
    private Handler handler;

    /**
     * Set by startPayment and null after deactivate. It is compared with "31" in sendCommand and
     * onRequestSetAmount, and with "00" in getPayload.
     */
    private String transType;

    /**
     * Card number given to startPayment and passed to both request builders. The card-read
     * callbacks do not overwrite it.
     */
    private String pan;

    /**
     * Amount as formatted by MoneyUtil.showMoneyWithPoint in startPayment. It is sent to the
     * reader in onRequestSetAmount and to the request in getPayload.
     */
    private String money;

    /**
     * Serial used in requests. It is set either by setOperatorId or by onReturnDeviceInfo,
     * whichever runs last.
     */
    private String deviceSn;

    /**
     * Card data for the current transaction, built by the card-read callbacks or supplied through
     * setTransactionResult. PIN results update it in place rather than replacing it.
     */
    private MposExtendedRequest transData;

    /**
     * Mode chosen in startPayment and passed again to startEmv, so the chip flow needs
     * startPayment to have run first.
     */
    private WisePadController.CheckCardMode checkCardMode;

    /**
     * Value 1 starts a full EMV flow on chip cards. Value 2 only fetches the card number, for chip
     * and swipe alike. For a chip card, any other value stops after the notice; for a swipe, any
     * value other than 2 builds a request.
     */
    private int checkMode = 1;

    /**
     * Changed only by the plug and unplug callbacks. The Bluetooth connect and disconnect
     * callbacks leave it as it is.
     */
    private boolean connected = false;

    /**
     * Gates notifyStatus and the other Handler posts that check it. It is true from startService
     * until deactivate, so callbacks that arrive after close or deactivate post nothing through
     * those paths.
     */
    private boolean started = false;

    /**
     * Read by onRequestFinalConfirm: false confirms the transaction, true rejects it.
     */
    private boolean pinCanceled = false;

    // name prefixes of the devices accepted by the Bluetooth scan
    final String[] deviceNames = {"WisePad", "WP", "MPOS", "M360", "M188", "M198"};

    List<BluetoothDevice> devices;

    /**
     * When true, a swiped card is refused with a what-2 message instead of building a request.
     */
    private boolean noCloudFlash = false;

    final int deviceType = 2;

    /**
     * Leaves noCloudFlash false, so swiped cards are accepted.
     */
    public BbposBluetoothController(Context context, Handler handler, int checkMode) {
        this.context = context;
        this.handler = handler;
        this.checkMode = checkMode;
    }

    public BbposBluetoothController(Context context, Handler handler, int checkMode, boolean noCloudFlash) {
        this.context = context;
        this.handler = handler;
        this.noCloudFlash = noCloudFlash;
        this.checkMode = checkMode;
    }

    @Override
    public MposType getModel() {
        return MposType.BBposBlueHead;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Marks the session started and creates a fresh listener on every call, handing it to
     * getInstance. After close, call this again before any other operation.
     */
    @Override
    public void startService() {
        started = true;
        listener = new ControllerListener2();
        controller = WisePadController.getInstance(context, listener);
    }

    /**
     * True only between startService and close.
     */
    @Override
    public boolean isReady() {
        return !(listener == null || controller == null);
    }

    @Override
    public void setSearchListener(DeviceSearchListener deviceSearchListener) {
    }

    /**
     * Scans for devices matching the deviceNames prefixes, with 45 as the scan duration argument.
     * Found lists come back through the device-list callbacks as what-10 messages. Before
     * startService this does nothing.
     */
    @Override
    public void startSearch() {
        if (controller != null) {
            controller.scanBTv2(deviceNames, 45);
        }
    }

    @Override
    public void stopSearch() {
    }

    /**
     * Ends the link in whichever mode the controller reports (Bluetooth 2, Bluetooth 4 or audio),
     * then resets and drops the controller. Clearing listener makes isReady false, and deactivate
     * wipes the transaction state, so a new startService is needed before using the reader again.
     */
    @Override
    public void close() {
        if (controller != null) {
            WisePadController.ConnectionMode connectionMode = controller.getConnectionMode();
            if (connectionMode == WisePadController.ConnectionMode.BLUETOOTH_2) {
                controller.stopBTv2();
            } else if (connectionMode == WisePadController.ConnectionMode.BLUETOOTH_4) {
                controller.disconnectBTv4();
            } else if (connectionMode == WisePadController.ConnectionMode.AUDIO) {
                controller.stopAudio();
            }
            // The reset comes after the link is stopped. Nulling the reference afterwards turns
            // the null-checked methods into no-ops.
            controller.resetWisePadController();
            controller = null;
        }
        listener = null;
        deactivate();
    }

    /**
     * Clears the per-transaction state and started but keeps the controller and listener, so the
     * link stays open while guarded callbacks stop posting.
     */
    @Override
    public void deactivate() {
        transType = null;
        pan = null;
        money = null;
        deviceSn = null;
        transData = null;
        started = false;
    }

    /**
     * Asks the reader for its device info and returns null at once. The serial arrives later
     * through onReturnDeviceInfo, both in deviceSn and as a what-4 message.
     */
    @Override
    public String readCard() {
        if (controller != null) {
            controller.getDeviceInfo();
        }
        return null;
    }

    @Override
    public String makeCommand(String type, String cardNumber, String amount) {
        return null;
    }

    @Override
    public void connectByMac(String mac) {
    }

    @Override
    public String getOperatorId() {
        return deviceSn;
    }

    /**
     * Stores the type, card and formatted amount for later callbacks, then asks the reader to wait
     * for a swipe or chip insert; cardType is not read. The reader answers through
     * onWaitingForCard and onReturnCheckCardResult.
     */
    @Override
    public void startPayment(int cardType, String tranType, String userCard, String userMoney) {
        this.transType = tranType;
        this.pan = userCard;
        this.money = MoneyUtil.showMoneyWithPoint(userMoney);
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        checkCardMode = WisePadController.CheckCardMode.SWIPE_OR_INSERT;
        data.put("checkCardMode", checkCardMode);
        controller.checkCard(data);
    }

    /**
     * Builds the final request from transData with the PIN block and random value and posts it as
     * what 6. It needs transData set by a card-read callback or setTransactionResult. Without a
     * stored type, it posts an error and an analytics event instead.
     */
    @Override
    public void sendCommand(String pinBlock, String random, String userMoney) {
        LogFactory.e("getXmlByPin", "money=" + userMoney + "|mTransType=" + transType);
        if (transType != null) {
            // Type "31" gives flag 0; any other type, such as "00" or "01", gives 1.
            int transFlag = transType.equals("31") ? 0 : 1;
            // This post is not gated by started, unlike notifyStatus.
            handler.sendMessage(handler.obtainMessage(6, transData.buildRequest(transFlag, userMoney, pan, deviceSn, pinBlock, random)));
        } else {
            notifyStatus(1, "刷卡异常，请重新操作");
            reportUseCard();
        }
    }

    /**
     * Opens a Bluetooth 2 link. Success shows up in onBTv2Connected as a what-3 message.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        if (controller != null) {
            controller.startBTv2(device);
        }
    }

    @Override
    public void setStateListener(MposRequest mposRequest) {
    }

    /**
     * Only stops a running scan. An open link stays up until close.
     */
    @Override
    public void disconnect() {
        if (controller != null) {
            controller.stopScanBTv2();
        }
    }

    @Override
    public void setTransactionResult(MposExtendedRequest request) {
        transData = request;
    }

    /**
     * Builds the request from transData without PIN data, using code 1 for type "00" and 0 for any
     * other. For example, type "01" yields 0 here but flag 1 in sendCommand. Returns null while no
     * transData exists.
     */
    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + money + "|transType=" + transType);
        if (transData != null) {
            int transCode = "00".equals(transType) ? 1 : 0;
            return transData.buildRequest(transCode, money, pan);
        }
        return null;
    }

    @Override
    public void setOperatorId(String operatorId) {
        deviceSn = operatorId;
    }

    /**
     * Posts the code and text only while started. Nothing is queued for later delivery.
     */
    private void notifyStatus(int what, String msg) {
        if (started) {
            handler.sendMessage(handler.obtainMessage(what, msg));
        }
    }

    /**
     * Records a UseCard analytics event through MobclickAgent when UmengOemUtil enables it. It is
     * called on unusable card reads, on a detected chip card and on request-building failures.
     */
    private void reportUseCard() {
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

    /**
     * Receives WisePadController callbacks on behalf of the outer class and works on its fields.
     * Many callbacks only log. The rest either answer the reader's EMV requests by calling back
     * into controller, or post results and errors to handler.
     */
    class ControllerListener2 implements WisePadController.WisePadControllerListener {

        @Override
        public void onAudioDeviceNotFound() {
            LogFactory.e(TAG, "onAudioDeviceNotFound");
        }

        /**
         * Posts what 3 but leaves connected unchanged, so isConnected does not reflect Bluetooth
         * links.
         */
        @Override
        public void onBTv2Connected(BluetoothDevice device) {
            LogFactory.e(TAG, "onBTv2Connected");
            notifyStatus(3, "设备连接成功");
        }

        @Override
        public void onBTv2Detected() {
            LogFactory.e(TAG, "onBTv2Detected");
        }

        /**
         * Forwards the reader's list unfiltered as what 10, as onBTv4DeviceListRefresh does, and
         * only while started.
         */
        @Override
        public void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices) {
            LogFactory.e(TAG, "onBTv2DeviceListRefresh");
            if (started) {
                handler.sendMessage(handler.obtainMessage(10, foundDevices));
            }
        }

        @Override
        public void onBTv2DeviceNotFound() {
            LogFactory.e(TAG, "onBTv2DeviceNotFound");
        }

        /**
         * Posts what 7; connected is left as it was.
         */
        @Override
        public void onBTv2Disconnected() {
            LogFactory.e(TAG, "onBTv2Disconnected");
            notifyStatus(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv2ScanStopped() {
            LogFactory.e(TAG, "onBTv2ScanStopped");
        }

        @Override
        public void onBTv2ScanTimeout() {
            LogFactory.e(TAG, "onBTv2ScanTimeout");
        }

        @Override
        public void onBTv4Connected() {
            LogFactory.e(TAG, "onBTv4Connected");
            notifyStatus(3, "设备连接成功");
        }

        @Override
        public void onBTv4DeviceListRefresh(List<BluetoothDevice> devices) {
            LogFactory.d(TAG, "onBTv4DeviceListRefresh");
            if (started) {
                handler.sendMessage(handler.obtainMessage(10, devices));
            }
        }

        @Override
        public void onBTv4Disconnected() {
            LogFactory.d(TAG, "onBTv4Disconnected");
            notifyStatus(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv4ScanStopped() {
            LogFactory.d(TAG, "onBTv4ScanStopped");
        }

        @Override
        public void onBTv4ScanTimeout() {
            LogFactory.e(TAG, "onBTv4ScanTimeout");
        }

        @Override
        public void onBatteryLow(WisePadController.BatteryStatus lowBattery) {
            LogFactory.e(TAG, "onBatteryLow");
        }

        /**
         * The plug events are the only place connected changes. They post what 3 and what 1
         * respectively.
         */
        @Override
        public void onDevicePlugged() {
            connected = true;
            notifyStatus(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
        }

        @Override
        public void onDeviceUnplugged() {
            connected = false;
            notifyStatus(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
        }

        /**
         * Maps each listed error to its own string under what 1. COMM_LINK_UNINITIALIZED is only
         * logged, so the user sees nothing for it. Any error not listed gets the generic error
         * text.
         */
        @Override
        public void onError(WisePadController.Error errorState, String errorMessage) {
            if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_command_not_available));
            } else if (errorState == WisePadController.Error.TIMEOUT) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_device_no_response));
            } else if (errorState == WisePadController.Error.DEVICE_RESET) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_device_reset));
            } else if (errorState == WisePadController.Error.UNKNOWN) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_unknown_error));
            } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_device_busy));
            } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_out_of_range));
            } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_invalid_format));
            } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_zero_values));
            } else if (errorState == WisePadController.Error.INPUT_INVALID) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_input_invalid));
            } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_cashback_not_supported));
            } else if (errorState == WisePadController.Error.CRC_ERROR) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_crc_error));
            } else if (errorState == WisePadController.Error.COMM_ERROR) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_comm_error));
            } else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
            } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_fail_to_start_bluetooth_v4));
            } else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_already_started));
            } else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_not_supported));
            } else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {
                LogFactory.e(TAG, "Error.COMM_LINK_UNINITIALIZED  对象已经被释放，error不上送");
            } else {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_noreason_error));
            }
        }

        @Override
        public void onPrintDataCancelled() {
        }

        @Override
        public void onPrintDataEnd() {
        }

        @Override
        public void onRequestAdviceProcess(String tlv) {
            LogFactory.e(TAG, "onRequestAdviceProcess");
        }

        @Override
        public void onRequestCheckServerConnectivity() {
            LogFactory.e(TAG, "onRequestCheckServerConnectivity");
        }

        @Override
        public void onRequestClearDisplay() {
            LogFactory.e(TAG, "onRequestClearDisplay");
        }

        @Override
        public void onRequestDisplayText(WisePadController.DisplayText displayText) {
            LogFactory.e(TAG, "onRequestDisplayText:" + displayText);
        }

        /**
         * Answers the reader's final confirmation with the inverse of pinCanceled, so the flow
         * proceeds unless that flag is set.
         */
        @Override
        public void onRequestFinalConfirm() {
            LogFactory.e(TAG, "onRequestFinalConfirm  isPinCanceled = " + pinCanceled);
            if (pinCanceled == false) {
                controller.sendFinalConfirmResult(true);
            } else {
                controller.sendFinalConfirmResult(false);
            }
        }

        @Override
        public void onRequestInsertCard() {
            LogFactory.d(TAG, "onRequestInsertCard");
        }

        /**
         * Decodes the reader's TLV data into a tag map. From it, builds the chip-card request out
         * of encrypted track 2, the online KSN, masked PAN, expiry (tag 5F24), card sequence (tag
         * 5F34), the encrypted online message and the PIN (tag 99), and posts it as what 5. Every
         * path, including the early exit, sends the same online result back so the reader can
         * finish.
         */
        @Override
        public void onRequestOnlineProcess(String tlvData) {
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlvData);
            String content = "";
            // The keys are tag names; the map built below holds the same entries as decodeData.
            Object[] keys = decodeData.keySet().toArray();
            Map<Object, String> dataMap = new HashMap<Object, String>();
            // sort the tags so that the content is ordered
            Arrays.sort(keys);
            for (Object key : keys) {
                String value = decodeData.get(key);
                dataMap.put(key, value);
                content = content + key + ": " + value + "\n";
            }
            String encTrack2 = dataMap.get("encTrack2Eq");
            String onlineMessageKsn = dataMap.get("onlineMessageKsn");
            // Keeps the first 16 characters, so a 20-character KSN loses its last 4. A null KSN
            // passes through unchanged.
            if (onlineMessageKsn != null && onlineMessageKsn.length() > 16) {
                onlineMessageKsn = onlineMessageKsn.substring(0, 16);
            }
            String encTrack2EqRandomNumber = dataMap.get("encTrack2EqRandomNumber");
            String maskedPAN = dataMap.get("maskedPAN");
            String expiryDate = dataMap.get("5F24");
            // Keeps the first 4 characters, so "251231" becomes "2512". Shorter values stay as
            // they are.
            if (expiryDate != null && expiryDate.length() > 4) {
                expiryDate = expiryDate.substring(0, 4);
            }
            // Without an expiry no request can be built, so the error is posted and the reader is
            // answered before returning.
            if (expiryDate == null) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                controller.sendOnlineProcessResult("8A023030");
                return;
            }
            String encOnlineMessage = dataMap.get("encOnlineMessage");
            String cardSequenceNumber = dataMap.get("5F34");
            String pin = decodeData.get("99");
            byte[] cardSequence = null;
            // Hex text becomes bytes, so "01" becomes one byte of value 1. An absent tag stays
            // null.
            if (cardSequenceNumber != null) {
                cardSequence = HexUtil.hexStringToBytes(cardSequenceNumber);
            }
            byte[] tlv55 = null;
            if (encOnlineMessage != null) {
                tlv55 = HexUtil.hexStringToBytes(encOnlineMessage);
            }
            LogFactory.d(TAG, "onReturnBatchData PAN=" + maskedPAN);
            LogFactory.d(TAG, "onRequestOnlineProcess tag count = " + keys.length);
            LogFactory.d(TAG, "onRequestOnlineProcess pin present = " + StringUtil.isNotEmpty(pin));
            // An empty expiry, or any other missing field, posts only the error; the online result
            // below is still sent.
            if (StringUtil.isEmpty(encTrack2) || StringUtil.isEmpty(maskedPAN) ||
                    StringUtil.isEmpty(expiryDate) || StringUtil.isEmpty(cardSequenceNumber)) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
            } else {
                String pinRandomNumber;
                // The random number goes along with the PIN only when a PIN came in the data.
                // Otherwise both are empty strings, not null.
                if (StringUtil.isNotEmpty(pin)) {
                    pinRandomNumber = encTrack2EqRandomNumber;
                } else {
                    pin = "";
                    pinRandomNumber = "";
                }
                // Track lengths are fixed here rather than measured as in the swipe branch, the
                // masked PAN fills three positions, and 1 appears where the swipe branch passes 2.
                transData = new MposExtendedRequest("", onlineMessageKsn, encTrack2,
                        0, 0x18, 0,
                        encTrack2EqRandomNumber, maskedPAN, maskedPAN, expiryDate, null, null,
                        1, cardSequence, tlv55, pin, pinRandomNumber, maskedPAN, false);
                // A later ENTERED or BYPASS PIN result retags this request as BBposBlueHead.
                transData.setDeviceType(MposType.BBposBlueHead198);
                if (started) {
                    handler.sendMessage(handler.obtainMessage(5, transData));
                }
            }
            // tag 8A: authorisation response code "00"
            controller.sendOnlineProcessResult("8A023030");
        }

        /**
         * Keypad entry only prompts the user with what 2 and then waits for
         * onReturnPinEntryResult. For any other source, a fixed result is sent straight back,
         * provided the controller still exists.
         */
        @Override
        public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {
            if (pinEntrySource == (WisePadController.PinEntrySource.KEYPAD)) {
                notifyStatus(2, ValueUtil.getString(R.string.bbpos_enter_pin));
            } else {
                if (controller != null) {
                    LogFactory.e("", "onRequestPinEntry");
                    controller.sendPinEntryResult("000000");
                }
            }
        }

        @Override
        public void onRequestPrintData(int index, boolean reprint) {
        }

        @Override
        public void onRequestReferProcess(String referPan) {
            LogFactory.e(TAG, "onRequestReferProcess");
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {
            LogFactory.e(TAG, "onRequestSelectApplication");
        }

        /**
         * Sends the amount as a goods transaction in yuan with currency code 156 and "0.00" as the
         * second amount. Type "31" replaces the stored amount with "10.00", so a stored "25.00"
         * under type "31" still sends "10.00". A refused amount is only logged.
         */
        @Override
        public void onRequestSetAmount() {
            WisePadController.TransactionType transactionType = WisePadController.TransactionType.GOODS;
            WisePadController.CurrencyCharacter[] currencyCharacters = new WisePadController.CurrencyCharacter[1];
            currencyCharacters[0] = WisePadController.CurrencyCharacter.YUAN;
            String currencyCode = "156";
            String it = money;
            if ("31".equals(transType)) {
                it = "10.00";
            }
            LogFactory.d(TAG, "onRequestSetAmount money=" + it);
            if (controller.setAmount(it, "0.00", currencyCode, transactionType, currencyCharacters)) {
                LogFactory.d(TAG, "onRequestSetAmount   sucessed");
            } else {
                LogFactory.d(TAG, "onRequestSetAmount   failed");
            }
        }

        /**
         * Sends 12 digits, two each for year, month, day, 24-hour hour, minute and second, taken
         * from the phone's default time zone.
         */
        @Override
        public void onRequestTerminalTime() {
            LogFactory.e(TAG, "onRequestTerminalTime");
            String terminalTime = new SimpleDateFormat(
                    "yyMMddHHmmss").format(Calendar.getInstance()
                    .getTime());
            controller.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestVerifyID(String idData) {
            LogFactory.e(TAG, "onRequestVerifyID");
        }

        @Override
        public void onReturnAmount(Hashtable<String, String> amountData) {
            LogFactory.e(TAG, "onReturnAmount");
        }

        @Override
        public void onReturnAmountConfirmResult(boolean confirmed) {
            LogFactory.d(TAG, "onReturnAmountConfirmResult");
        }

        @Override
        public void onReturnApduResult(boolean isSucess, String resp, int len) {
        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean success, String apdu) {
        }

        /**
         * Parses the batch TLV the same way as onRequestOnlineProcess, but reads batchKsn and
         * encBatchMessage in place of the online KSN and message.
         */
        @Override
        public void onReturnBatchData(String tlv) {
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);
            String content = "";
            Object[] keys = decodeData.keySet().toArray();
            Map<Object, String> dataMap = new HashMap<Object, String>();
            // sort the tags so that the content is ordered
            Arrays.sort(keys);
            for (Object key : keys) {
                String value = decodeData.get(key);
                dataMap.put(key, value);
                content = content + key + ": " + value + "\n";
            }
            String encTrack2 = dataMap.get("encTrack2Eq");
            String onlineMessageKsn = dataMap.get("batchKsn");
            // Same 16-character cut as the online path.
            if (onlineMessageKsn != null && onlineMessageKsn.length() > 16) {
                onlineMessageKsn = onlineMessageKsn.substring(0, 16);
            }
            String encTrack2EqRandomNumber = dataMap.get("encTrack2EqRandomNumber");
            String maskedPAN = dataMap.get("maskedPAN");
            String expiryDate = dataMap.get("5F24");
            if (expiryDate != null && expiryDate.length() > 4) {
                expiryDate = expiryDate.substring(0, 4);
            }
            // Batch data without an expiry posts the generic error plus an analytics event and
            // stops here.
            if (expiryDate == null) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                return;
            }
            String encOnlineMessage = dataMap.get("encBatchMessage");
            String cardSequenceNumber = dataMap.get("5F34");
            String pin = decodeData.get("99");
            byte[] cardSequence = null;
            if (cardSequenceNumber != null) {
                cardSequence = HexUtil.hexStringToBytes(cardSequenceNumber);
            }
            byte[] tlv55 = null;
            if (encOnlineMessage != null) {
                tlv55 = HexUtil.hexStringToBytes(encOnlineMessage);
            }
            LogFactory.d(TAG, "onReturnBatchData PAN=" + maskedPAN);
            LogFactory.d(TAG, "onReturnBatchData tag count = " + keys.length);
            LogFactory.d(TAG, "onReturnBatchData pin present = " + StringUtil.isNotEmpty(pin));
        }

        /**
         * Only a successful cancel is reported to the user.
         */
        @Override
        public void onReturnCancelCheckCardResult(boolean canceled) {
            LogFactory.e(TAG, "onReturnCancelCheckCardResult:" + canceled);
            if (canceled) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_cancel_checkcard));
            }
        }

        /**
         * Branches on how the card was read. A chip card posts what 8 and continues per checkMode.
         * A swipe builds the request from track data. Every failure posts what 1 with its own text
         * and records an analytics event, except NONE, which only posts the message.
         */
        @Override
        public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            if (checkCardResult == WisePadController.CheckCardResult.NONE) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_no_card_detected));
            } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
                LogFactory.d(TAG, "CheckCardResult.ICC === ic卡");
                reportUseCard();
                notifyStatus(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
                // Every timeout is passed as the string "45", matching the scan duration used in
                // startSearch.
                String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
                Hashtable<String, Object> optionalData = new Hashtable<String, Object>();
                optionalData.put("terminalTime", terminalTime);
                optionalData.put("checkCardTimeout", "45");
                optionalData.put("setAmountTimeout", "45");
                optionalData.put("selectApplicationTimeout", "45");
                optionalData.put("finalConfirmTimeout", "45");
                optionalData.put("onlineProcessTimeout", "45");
                optionalData.put("pinEntryTimeout", "45");
                // Reuses the mode stored by startPayment, so a chip read before any startPayment
                // passes null here.
                optionalData.put("emvOption", WisePadController.EmvOption.START);
                optionalData.put("checkCardMode", checkCardMode);
                // Mode 1 hands the card to the reader's EMV flow, whose requests arrive in the
                // onRequest callbacks. Mode 2 is answered through onReturnEmvCardNumber.
                if (checkMode == 1) {
                    controller.startEmv(optionalData);
                } else if (checkMode == 2) {
                    controller.getEmvCardNumber();
                }
            } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_card_inserted));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_bad_swipe));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                // Lengths count bytes of hex text, so a 48-character encTrack2 gives 24. An absent
                // track counts 0.
                int encTrack1Length = 0;
                int encTrack2Length = 0;
                int encTrack3Length = 0;
                if (encTrack1 != null) {
                    encTrack1Length = encTrack1.length() / 2;
                }
                if (encTrack2 != null) {
                    encTrack2Length = encTrack2.length() / 2;
                }
                if (encTrack3 != null) {
                    encTrack3Length = encTrack3.length() / 2;
                }
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");
                String mac = decodeData.get("mac");
                // Same 16-character cut as the chip paths.
                if (ksn != null && ksn.length() > 16) {
                    ksn = ksn.substring(0, 16);
                }
                // Checked before checkMode, so with noCloudFlash set even number-only reads are
                // refused. This message is posted without the started check.
                if (noCloudFlash) {
                    handler.sendMessage(handler.obtainMessage(2,
                            ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                    return;
                }
                // Number-only mode posts the full PAN under what 5, the same code used for whole
                // requests.
                if (checkMode == 2) {
                    notifyStatus(5, PAN);
                } else {
                    // Joins the encrypted tracks in the order 1, 2, 3, with absent ones as empty,
                    // and passes each track's byte length alongside. For example, tracks of 24, 24
                    // and 0 bytes give a 96-character string.
                    transData = new MposExtendedRequest(formatID, ksn, (encTrack1 != null ? encTrack1 : "")
                            + (encTrack2 != null ? encTrack2 : "") + (encTrack3 != null ? encTrack3 : ""), encTrack1Length,
                            encTrack2Length, encTrack3Length, randomNumber, PAN, PAN, expiryDate, cardHolderName,
                            mac, 2, null, null, null, null, PAN, false);
                    transData.setDeviceType(MposType.BBposBlueHead);
                    // Posted only while started; otherwise transData is kept for sendCommand or
                    // getPayload.
                    if (started) {
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }
            } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_card_no_response));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_use_icc_card));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.TAP_CARD_DETECTED) {
                notifyStatus(1, ValueUtil.getString(R.string.bbpos_tap_card_detected));
                reportUseCard();
            }
        }

        /**
         * Of all the values read, only the three KSNs change behaviour, checked in the order PIN,
         * track, EMV. The first non-empty one becomes deviceSn and is posted as what 4. If none is
         * present, what 1 is posted and deviceSn keeps its previous value.
         */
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
            String pid = deviceInfoData.get("productId");
            String pinKsn = deviceInfoData.get("pinKsn");
            String emvDataKsn = deviceInfoData.get("emvKsn");
            String trackDataKsn = deviceInfoData.get("trackKsn");
            String csn = deviceInfoData.get("csn");
            String vendorID = deviceInfoData.get("vendorID");
            String tsv = deviceInfoData.get("terminalSettingVersion");
            String dsv = deviceInfoData.get("deviceSettingVersion");
            String formatID = deviceInfoData.get("formatID");

            // the first available KSN serves as the device serial number
            if (StringUtil.isNotEmpty(pinKsn)) {
                deviceSn = pinKsn;
                notifyStatus(4, pinKsn);
            } else if (StringUtil.isNotEmpty(trackDataKsn)) {
                deviceSn = trackDataKsn;
                notifyStatus(4, trackDataKsn);
            } else if (StringUtil.isNotEmpty(emvDataKsn)) {
                deviceSn = emvDataKsn;
                notifyStatus(4, emvDataKsn);
            } else {
                notifyStatus(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onReturnDisableInputAmountResult(boolean success) {
            LogFactory.e(TAG, "onReturnDisableInputAmountResult");
        }

        @Override
        public void onReturnEmvCardBalance(boolean success, String balance) {
            LogFactory.e(TAG, "onReturnEmvCardBalance");
        }

        @Override
        public void onReturnEmvCardDataResult(boolean success, String cardData) {
            LogFactory.e(TAG, "onReturnEmvCardDataResult");
        }

        /**
         * Ends the number-only chip path by posting the number as what 5, like the number-only
         * swipe branch.
         */
        @Override
        public void onReturnEmvCardNumber(String cardNumber) {
            notifyStatus(5, cardNumber);
        }

        @Override
        public void onReturnEmvLoadLog(String[] loadLog) {
            LogFactory.e(TAG, "onReturnEmvLoadLog");
        }

        @Override
        public void onReturnEmvTransactionLog(String[] transactionLog) {
            LogFactory.e(TAG, "onReturnEmvTransactionLog");
        }

        @Override
        public void onReturnEnableInputAmountResult(boolean success) {
            LogFactory.e(TAG, "onReturnEnableInputAmountResult");
        }

        @Override
        public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptData) {
            LogFactory.e(TAG, "onReturnEncryptDataResult");
        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> encryptPinData) {
        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean success) {
            LogFactory.e(TAG, "onReturnInjectSessionKeyResult");
        }

        @Override
        public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {
            LogFactory.e(TAG, "onReturnMagStripeCardNumber");
        }

        @Override
        public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String phoneNumber) {
            LogFactory.e(TAG, "onReturnPhoneNumber");
        }

        /**
         * ENTERED stores the encrypted PIN block as card data and the random number as signature
         * data in the existing transData, then reposts it as what 5. BYPASS does the same with
         * empty strings. Both change nothing when no card read has produced transData. Cancel,
         * timeout, key error and no-PIN each post their own what-1 text.
         */
        @Override
        public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> pinData) {
            LogFactory.d("onReturnPinEntryResult", "onReturnPinEntryResult");
            String content = "";
            if (pinEntryResult == WisePadController.PinEntryResult.ENTERED) {
                String epb = pinData.get("epb");
                String ksn = pinData.get("ksn");
                String randomNumber = pinData.get("randomNumber");
                String encWorkingKey = pinData.get("encWorkingKey");

                content = ValueUtil.getString(R.string.bbpos_ksn) + ksn
                        + "\n";
                content += ValueUtil.getString(R.string.bbpos_epb) + epb
                        + "\n";
                content += ValueUtil.getString(R.string.bbpos_random_number) + randomNumber
                        + "\n";
                content += ValueUtil.getString(R.string.bbpos_encrypted_working_key) + encWorkingKey;
                // Completes the request built by the swipe branch, the online-process callback or
                // setTransactionResult, rather than replacing it.
                if (transData != null) {
                    transData.setCardData(epb);
                    transData.setSignatureData(randomNumber);
                    transData.setDeviceType(MposType.BBposBlueHead);
                    if (started) {
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }
                LogFactory.d(TAG, "onReturnPinEntryResult content=" + content);
            } else if (pinEntryResult == WisePadController.PinEntryResult.BYPASS) {
                LogFactory.e(TAG, "PinEntryResult.BYPASS");
                if (transData != null) {
                    transData.setCardData("");
                    transData.setSignatureData("");
                    transData.setDeviceType(MposType.BBposBlueHead);
                    if (started) {
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }
            } else if (pinEntryResult == WisePadController.PinEntryResult.CANCEL) {
                LogFactory.e(TAG, "PinEntryResult.CANCEL");
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_pin_canceled));
            } else if (pinEntryResult == WisePadController.PinEntryResult.TIMEOUT) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_pin_timeout));
            } else if (pinEntryResult == WisePadController.PinEntryResult.KEY_ERROR) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_key_error));
            } else if (pinEntryResult == WisePadController.PinEntryResult.NO_PIN) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_no_pin));
            }
        }

        @Override
        public void onReturnPowerOffIccResult(boolean success) {
        }

        @Override
        public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) {
        }

        @Override
        public void onReturnPrintResult(WisePadController.PrintResult printResult) {
        }

        @Override
        public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus, String setting) {
            LogFactory.e(TAG, "onReturnReadTerminalSettingResult");
        }

        @Override
        public void onReturnReversalData(String reversalData) {
            LogFactory.e(TAG, "onReturnReversalData");
        }

        @Override
        public void onReturnStartEmvResult(WisePadController.StartEmvResult startEmvResult, String ksn) {
            LogFactory.e(TAG, "onReturnStartEmvResult");
        }

        @Override
        public void onReturnTransactionLog(String transactionLog) {
            LogFactory.e(TAG, "onReturnTransactionLog");
        }

        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult) {
            LogFactory.e(TAG, "onReturnTransactionResult");
        }

        /**
         * Maps the EMV outcome to what-1 messages. Any result not listed falls to the generic
         * error text.
         */
        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> data) {
            LogFactory.e(TAG, "onReturnTransactionResult:" + transactionResult);
            if (transactionResult == WisePadController.TransactionResult.APPROVED) {
                // approved transactions are not reported here
            } else if (transactionResult == WisePadController.TransactionResult.TERMINATED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_terminated));
            } else if (transactionResult == WisePadController.TransactionResult.DECLINED) {
                // declined transactions are not reported here
            } else if (transactionResult == WisePadController.TransactionResult.CANCEL) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_cancel));
            } else if (transactionResult == WisePadController.TransactionResult.CAPK_FAIL) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
            } else if (transactionResult == WisePadController.TransactionResult.NOT_ICC) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_not_icc));
            } else if (transactionResult == WisePadController.TransactionResult.SELECT_APP_FAIL) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_app_fail));
            } else if (transactionResult == WisePadController.TransactionResult.DEVICE_ERROR) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_device_error));
            } else if (transactionResult == WisePadController.TransactionResult.APPLICATION_BLOCKED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
            } else if (transactionResult == WisePadController.TransactionResult.ICC_CARD_REMOVED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
            } else if (transactionResult == WisePadController.TransactionResult.CARD_BLOCKED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
            } else if (transactionResult == WisePadController.TransactionResult.CARD_NOT_SUPPORTED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
            } else if (transactionResult == WisePadController.TransactionResult.CONDITION_NOT_SATISFIED) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
            } else if (transactionResult == WisePadController.TransactionResult.INVALID_ICC_DATA) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
            } else if (transactionResult == WisePadController.TransactionResult.MISSING_MANDATORY_DATA) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
            } else if (transactionResult == WisePadController.TransactionResult.NO_EMV_APPS) {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
            } else {
                notifyStatus(1, "" + ValueUtil.getString(R.string.bbpos_noreason_error));
            }
        }

        @Override
        public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus) {
            LogFactory.e(TAG, "onReturnUpdateTerminalSettingResult:" + terminalSettingStatus);
        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResults) {
            LogFactory.e(TAG, "onReturnViposBatchExchangeApduResult");
        }

        @Override
        public void onReturnViposExchangeApduResult(String apduResult) {
            LogFactory.e(TAG, "onReturnViposExchangeApduResult");
        }

        /**
         * Prompts with what 2 only for swipe-or-insert, the sole mode startPayment requests. Other
         * modes pass silently.
         */
        @Override
        public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
            switch (checkCardMode) {
                case SWIPE_OR_INSERT:
                    notifyStatus(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
                    break;
            }
        }

        @Override
        public void onWaitingReprintOrPrintNext() {
        }

    }
}
