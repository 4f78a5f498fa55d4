/*
 * Drives a card reader through the WisePadController library and turns the library's callbacks
 * into messages on an Android Handler. startService creates the inner listener and the controller.
 * startSearch and connectDevice find the reader and open a Bluetooth 2.0 link, readCard asks for
 * device info whose KSN becomes the operator id, and startPayment starts a swipe-or-insert card
 * check. The listener then builds an MposExtendedRequest in transData: a swipe builds it from
 * track data, a chip card builds it in the online-process step, and PIN entry adds the PIN block.
 * sendCommand and getPayload later read transData together with the type, trade number and amount
 * that startPayment stored. deactivate and close clear this state, and the started flag gates most
 * Handler messages so that callbacks arriving after deactivate post nothing.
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

/**
 * One instance holds one controller and at most one transaction's request at a time, so two
 * overlapping payments on the same instance would overwrite each other's fields.
 */
public class BBposBlueHeadController implements PosDeviceManager {
    Context context ;
    private Handler handler;
    private ControllerListener2 listener;
    private WisePadController controller ;
    /**
     * Request for the current card. It is replaced by the swipe path and by
     * onRequestOnlineProcess, given PIN data by onReturnPinEntryResult, and read by sendCommand
     * and getPayload. deactivate sets it to null, and setTransactionResult can replace it from
     * outside.
     */
    private MposExtendedRequest transData ;
    /**
     * Holds the tradeNum argument of startPayment, not a value read from the card; sendCommand and
     * getPayload pass it on to buildRequest.
     */
    private String cardNo ;
    /**
     * Filled from the first non-empty KSN in onReturnDeviceInfo or through setOperatorId,
     * whichever ran last; getOperatorId returns it and sendCommand passes it to buildRequest.
     */
    private String deviceSerial ;
    /**
     * Null until startPayment runs. sendCommand compares it with "31", getPayload with "00", and
     * onRequestSetAmount with "31" again.
     */
    private String transType ;
    /**
     * The amount after MoneyUtil.showMoneyWithPoint; it is sent to the device in
     * onRequestSetAmount and used by getPayload.
     */
    private String formattedMoney;
    /**
     * When true, a chip card whose online data is complete is refused in onRequestOnlineProcess
     * instead of becoming a request.
     */
    private boolean cloudFlashPayment;
    /**
     * Chooses what a detected chip card or a swipe leads to. With 1 a chip card starts the full
     * EMV flow, and with 2 only the card number is read. Both constructors overwrite the default.
     */
    private int emvMode = 1;
    final String TAG = BBposBlueHeadController.class.getSimpleName();
    final int fastFlashPayMode;

    List<BluetoothDevice> devices;

    /**
     * Set true by the Bluetooth connect and plug callbacks and false by the disconnect and unplug
     * callbacks; isConnected reports it.
     */
    private boolean deviceConnected = false;

    @Override
    public MposType getModel() {
        return MposType.BBposBlueHead;
    }

    @Override
    public boolean isConnected() {
        return deviceConnected;
    }

    /**
     * Only stores its arguments; no controller exists until startService, so every device call
     * made before then is skipped or fails.
     */
    public BBposBlueHeadController(Context context, Handler handler, int emvMode) {
        this.fastFlashPayMode = 2;
        this.cloudFlashPayment = false;
        this.context = context;
        this.handler = handler;
        this.emvMode = emvMode;
    }

    /**
     * Like the three-argument constructor, but the caller also chooses cloudFlashPayment; the
     * earlier false assignment is always overwritten by the parameter.
     */
    public BBposBlueHeadController(Context context, Handler handler, int emvMode, boolean cloudFlashPayment) {
        this.fastFlashPayMode = 2;
        this.cloudFlashPayment = false;
        this.context = context;
        this.handler = handler;
        this.cloudFlashPayment = cloudFlashPayment;
        this.emvMode = emvMode;
    }
    /**
     * Gate for Handler messages: startService sets it, and deactivate (also reached through close)
     * clears it.
     */
    private boolean started = false;
    /**
     * Must run before search, connect, payment or readCard, because all of them go through the
     * controller field, which is null until here. A second call builds a fresh listener and asks
     * getInstance again with it.
     */
    @Override
    public void startService() {
        started = true;
        listener = new ControllerListener2();
        controller = WisePadController.getInstance(context, listener);
    }

    /**
     * Decides the answer in onRequestFinalConfirm. It starts false, and nothing in this class
     * changes it.
     */
    private boolean pinCanceled = false;

    /**
     * True from startService until close, which nulls both fields; deactivate alone leaves it
     * true.
     */
    @Override
    public boolean isReady() {
        return listener!=null && controller !=null;
    }

    final String[] deviceNames = new String[]{"WisePad", "WP", "MPOS", "M360", "M188", "M198"};

    /**
     * Does nothing before startService. The second argument, 45, is the scan timeout. Found
     * devices come back through the device-list callbacks as what-10 messages.
     */
    @Override
    public void startSearch() {
        if(controller !=null){
            controller.scanBTv2(deviceNames,45);
        }
    }

    @Override
    public void stopSearch() {
    }

    /**
     * Stops whichever link the controller reports, then resets and drops it, so any further use
     * needs startService again. A mode not matched below skips the stop step but is still reset.
     * The deactivate call at the end also clears started, so late callbacks post nothing through
     * notifyHandler.
     */
    @Override
    public void close() {
        if (controller != null) {
            WisePadController.ConnectionMode connection = controller.getConnectionMode();
            if (connection == WisePadController.ConnectionMode.BLUETOOTH_2) {
                controller.stopBTv2();
            } else if (connection == WisePadController.ConnectionMode.BLUETOOTH_4) {
                controller.disconnectBTv4();
            } else if (connection == WisePadController.ConnectionMode.AUDIO) {
                controller.stopAudio();
            }
            controller.resetWisePadController();
            controller = null;
        }
        listener = null;
        deactivate();
    }
    /**
     * Clears the per-transaction fields and the started gate but keeps the controller and
     * listener, so the connection survives and isReady stays true.
     */
    @Override
    public void deactivate() {
        transType = null;
        cardNo = null;
        formattedMoney = null;
        deviceSerial = null;
        transData = null;
        started = false;
    }

    /**
     * Returns null at once because the result is asynchronous: getDeviceInfo leads to
     * onReturnDeviceInfo, which stores a KSN in deviceSerial and posts it as what 4.
     */
    @Override
    public String readCard() {
        if (controller != null){
            controller.getDeviceInfo();

        }

        return null;
    }

    @Override
    public String getOperatorId() {
        return deviceSerial;
    }

    private WisePadController.CheckCardMode checkCardMode;

    /**
     * Ignores its arguments and always returns null.
     */
    @Override
    public String makeCommand(String transType, String cardInfo, String randomNumber) {
        return null;
    }

    /**
     * Records the type, trade number and formatted amount for the callbacks that follow, then
     * starts the card check. The controller is used without a null check, so startService must
     * have run first. The outcome arrives in onReturnCheckCardResult.
     */
    @Override
    public void startPayment(int flag, String transType, String tradeNum, String money) {
        this.transType = transType ;
        this.cardNo = tradeNum ;
        this.formattedMoney = MoneyUtil.showMoneyWithPoint(money);
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        // Kept in a field because onReturnCheckCardResult passes the same mode again in the EMV
        // start options.
        checkCardMode = WisePadController.CheckCardMode.SWIPE_OR_INSERT;
        map.put("checkCardMode", checkCardMode);
        controller.checkCard(map);
    }

    /**
     * Lets the caller replace the request that the card callbacks built; sendCommand and
     * getPayload then read the replacement.
     */
    @Override
    public void setTransactionResult(MposExtendedRequest transData) {
        this.transData = transData;
    }

    /**
     * Builds the final request from transData with the PIN block, KSN and deviceSerial, and posts
     * it as what 6 without checking started. The first buildRequest argument is 0 when transType
     * is "31" and 1 for any other type. transData must be non-null whenever transType is set.
     */
    @Override
    public void sendCommand(String pinblock, String ksn, String money) {
        LogFactory.e("getXmlByPin", "money="+money+"|mTransType="+transType);
        if (transType != null) {
            boolean isED = !transType.equals("31");
            handler.sendMessage(handler.obtainMessage(6, transData.buildRequest(isED?1:0, money, cardNo, deviceSerial, pinblock, ksn)));
        } else {
            // Reached when startPayment has not run since the last deactivate; the user gets a
            // fixed error text and an analytics event is reported.
            notifyHandler(1, "刷卡异常，请重新操作");
            reportUseCard();
        }
    }

    /**
     * No-op before startService. A successful link is reported by onBTv2Connected as what 3, and
     * failures by onError.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        if (controller != null) {
            controller.startBTv2(device);//连接 蓝牙2.0
        }
    }



    @Override
    public void connectByMac(String macAddress) {
    }

    /**
     * Only stops the Bluetooth 2.0 scan; an open link stays up until close.
     */
    @Override
    public void disconnect() {
        if (controller != null) {
            controller.stopScanBTv2();
        }
    }

    /**
     * Builds the request without PIN data. The first argument is 1 only when transType is exactly
     * "00", so any other type, or null after deactivate, gives 0. Returns null when no card
     * callback or setTransactionResult has supplied transData.
     */
    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + formattedMoney +"|transType="+ transType);
        if (transData != null) {
            return transData.buildRequest("00".equals(transType) ? 1 : 0, formattedMoney, cardNo);
        } else {
            return null;
        }


    }

    /**
     * Overwrites deviceSerial; a later onReturnDeviceInfo with a non-empty KSN replaces it again.
     */
    @Override
    public void setOperatorId(String operatorId) {
        this.deviceSerial = operatorId;
    }

    @Override
    public void setSearchListener(DeviceSearchListener listener) {

    }

    @Override
    public void setStateListener(MposRequest stateListener) {

    }


    /**
     * Posts only while started, so anything sent through here after deactivate or close is
     * dropped. In this class what 1 carries error texts, 2 prompts, 3 connect notices, 4 the
     * device serial, 5 a card number, 7 disconnects and 8 the chip-card notice.
     */
    private void notifyHandler(int what, String message){
        if (started){
            handler.sendMessage(handler.obtainMessage(what, message));
        }
    }

    /**
     * Sends the "UseCard" analytics event only when UmengOemUtil.isAddUmeng allows it; most
     * card-failure paths below call it.
     */
    private void reportUseCard() {
        if (UmengOemUtil.isAddUmeng()){
            MobclickAgent.onEvent(context, "UseCard");
        }
    }



    /**
     * pos 状态的回调
     */
    class ControllerListener2 implements WisePadController.WisePadControllerListener {
        @Override
        public void onAudioDeviceNotFound() {
            LogFactory.e(TAG, "onAudioDeviceNotFound");
        }

        /**
         * The Bluetooth 2.0 and 4.0 connect callbacks do the same thing: set the flag and post
         * what 3 with a fixed text.
         */
        @Override
        public void onBTv2Connected(BluetoothDevice bluetoothDevice) {
            LogFactory.e(TAG, "onBTv2Connected");
            deviceConnected = true;
            notifyHandler(3, "设备连接成功");
        }

        @Override
        public void onBTv2Detected() {
            LogFactory.e(TAG, "onBTv2Detected");
        }

        /**
         * Forwards the library's list unchanged as what 10 while started; the 4.0 list callback
         * does the same, so the receiver sees both kinds under one code.
         */
        @Override
        public void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices) {
            LogFactory.e(TAG, "onBTv2DeviceListRefresh");
            if (started){
                handler.sendMessage(handler.obtainMessage(10, foundDevices));
            }
        }

        @Override
        public void onBTv2DeviceNotFound() {
            LogFactory.e(TAG, "onBTv2DeviceNotFound");
        }

        //蓝牙2.0 已经连接的设备断开时，回调
        @Override
        public void onBTv2Disconnected() {
            LogFactory.e(TAG, "onBTv2Disconnected");
            // Clearing the flag makes isConnected false at once; the receiver gets what 7 with the
            // disconnected text, and the 4.0 disconnect callback does the same.
            deviceConnected = false;
            notifyHandler(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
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
            deviceConnected = true;
            notifyHandler(3, "设备连接成功");
        }

        @Override
        public void onBTv4DeviceListRefresh(List<BluetoothDevice> foundDevices) {
            LogFactory.d(TAG, "onBTv4DeviceListRefresh");
            if (started){
                handler.sendMessage(handler.obtainMessage(10, foundDevices));
            }
        }

        @Override
        public void onBTv4Disconnected() {
            LogFactory.d(TAG, "onBTv4Disconnected");
            deviceConnected = false;
            notifyHandler(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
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
        public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
            LogFactory.e(TAG, "onBatteryLow");
        }

        @Override
        public void onDevicePlugged() {
            // deviceConnected follows these plug events as well as the Bluetooth connect and
            // disconnect callbacks.
            deviceConnected = true;
            notifyHandler(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
        }

        /**
         * Unplug is posted as what 1, the error code, unlike the Bluetooth disconnects, which use
         * what 7.
         */
        @Override
        public void onDeviceUnplugged() {
            deviceConnected = false;
            notifyHandler(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
        }

        /**
         * Maps each library error to a localized text posted as what 1. COMM_LINK_UNINITIALIZED is
         * only logged and posts nothing, and any error not listed gets the generic text.
         */
        @Override
        public void onError(WisePadController.Error errorState, String errorMessage) {
            if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_command_not_available));
            } else if (errorState == WisePadController.Error.TIMEOUT) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_device_no_response));
            } else if (errorState == WisePadController.Error.DEVICE_RESET) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_device_reset));
            } else if (errorState == WisePadController.Error.UNKNOWN) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_unknown_error));
            } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_device_busy));
            } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_out_of_range));
            } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_invalid_format));
            } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_zero_values));
            } else if (errorState == WisePadController.Error.INPUT_INVALID) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_input_invalid));
            } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_cashback_not_supported));
            } else if (errorState == WisePadController.Error.CRC_ERROR) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_crc_error));
            } else if (errorState == WisePadController.Error.COMM_ERROR) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_comm_error));
            } else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
            } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_fail_to_start_bluetooth_v4));
            } else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_already_started));
            } else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_not_supported));
            } else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {

                LogFactory.e(TAG, "Error.COMM_LINK_UNINITIALIZED  对象已经被释放，error不上送");

            } else {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_noreason_error));
            }
        }

        /**
         * The advice, server-connectivity, clear-display and display-text requests only log and
         * send nothing back to the device.
         */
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
         * Answers the device's final confirmation with the opposite of pinCanceled; since that
         * flag stays false, the answer is true.
         */
        @Override
        public void onRequestFinalConfirm() {
            LogFactory.e(TAG, "onRequestFinalConfirm  isPinCanceled = " + pinCanceled);
            if (!pinCanceled) {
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
         * Handles a chip card's online step. It decodes the TLV, reads the encrypted track 2, the
         * online KSN, the masked PAN, tags 5F24 and 5F34, the online message and the PIN under key
         * 99, and builds transData, which it posts as what 5.
         */
        @Override
        public void onRequestOnlineProcess(String tlvData) {
            Hashtable < String,  String > decodeData = WisePadController.decodeTlv(tlvData);
            Object[] decodeKey = decodeData.keySet().toArray();
            HashMap<String, String > decodeMap = new HashMap<String, String >();
            // Sorting the keys only orders the tag list written to the log; decodeMap ends up with
            // the same pairs as decodeData.
            Arrays.sort(decodeKey);
            String content = "";
            for (Object value:decodeKey){
                String tempVal = decodeData.get(value);
                decodeMap.put((String)value, tempVal);
                content = content + value + ": " + tempVal + "\n";
            }
            String track2eq = decodeMap.get("encTrack2Eq");
            String ksn = decodeMap.get("onlineMessageKsn");
            // Keeps at most the first 16 characters, so a 20-character KSN loses its last 4, and a
            // null KSN stays null.
            if (ksn != null && ksn.length() > 16 )
                ksn = ksn.substring(0, 16);
            String encTrack2EqRandomNumber = decodeMap.get("encTrack2EqRandomNumber");
            String maskPan = decodeMap.get("maskedPAN");

            String field39 = decodeMap.get("5F24");
            // The 5F24 value is cut to 4 characters, e.g. "251231" becomes "2512". If the tag is
            // missing, the callback reports an error, sends the online result and returns before
            // anything is built.
            if (field39 != null && field39.length() > 4)
                field39 = field39.substring(0, 4);
            if (field39 == null) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                controller.sendOnlineProcessResult("8A023030");
                return;
            }
            String encOnlineMessage = decodeMap.get("encOnlineMessage");
            // Tag 5F34 and the online message are turned into bytes only when present; a missing
            // one leaves null for the request constructor.
            String field55 = decodeMap.get("5F34");
            String encPin = decodeData.get("99");

            byte[] field55Bytes=null;
            if(field55!=null){
                field55Bytes=HexUtil.hexToBytes(field55);
            }

            byte[] onlineBytes=null;
            if(encOnlineMessage!=null){
                onlineBytes=HexUtil.hexToBytes(encOnlineMessage);
            }

            LogFactory.d(TAG, "onReturnBatchData PAN=" + maskPan);
            LogFactory.e(TAG, "onReturnBatchData tags = " + Arrays.toString(decodeKey));
            LogFactory.e(TAG, "onReturnBatchData pin present = " + StringUtil.isNotEmpty(encPin));
            // All four of track 2, masked PAN, 5F24 and 5F34 must be non-empty. 5F24 is already
            // known to be non-null here, but an empty value still falls into the error branch.
            if (!StringUtil.isEmpty(track2eq) && !StringUtil.isEmpty(maskPan)
                    && !StringUtil.isEmpty(field39) && !StringUtil.isEmpty(field55)){
                // Cloud flash mode refuses the card: it posts what 2 directly, without the started
                // gate, and returns before the fixed online result is sent.
                if (cloudFlashPayment){
                    handler.sendMessage(handler.obtainMessage(2,
                            ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                    return;
                }
                // The PIN's random number is the track 2 random number only when a PIN block
                // exists. Without one, both PIN fields become empty strings rather than null.
                String pinRandomNumber;
                if(StringUtil.isNotEmpty(encPin)){
                    pinRandomNumber = encTrack2EqRandomNumber;
                }else{
                    encPin = "";
                    pinRandomNumber = "";
                }
                // The fourth to sixth arguments, which carry the three track lengths on the swipe
                // path, are fixed values here. The chip mode argument is 1 where the swipe uses 2,
                // and the masked PAN fills all three PAN positions.
                transData = new MposExtendedRequest("",ksn,track2eq,0,24,0
                        ,encTrack2EqRandomNumber,maskPan,maskPan,field39
                        ,null,null,1,field55Bytes,onlineBytes,encPin,pinRandomNumber,maskPan,false);
                transData.setDeviceType(MposType.BBposBlueHead);
                // Posted only while started, so a transaction deactivated mid-flow still gets its
                // request built but not delivered.
                if (started){
                    handler.sendMessage(handler.obtainMessage(5, transData));
                }
            }else {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
            }

            // This fixed reply is sent after both the request branch and the error branch above.
            // Only the cloud flash payment exit returns before reaching it; the missing-5F24 exit
            // sends it itself.
            controller.sendOnlineProcessResult("8A023030");

        }

        @Override
        public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {
            // A keypad source posts a what-2 prompt and leaves PIN entry to the device. Any other
            // source is answered at once with a fixed value, but only when the controller still
            // exists.
            if (pinEntrySource == WisePadController.PinEntrySource.KEYPAD) {
                notifyHandler(2, ValueUtil.getString(R.string.bbpos_enter_pin));
            } else {
                if (controller != null) {
                    LogFactory.e("", "onRequestPinEntry");
                    controller.sendPinEntryResult("000000");
                }
            }

        }

        @Override
        public void onRequestReferProcess(String referPan) {
            LogFactory.e(TAG, "onRequestReferProcess");
        }

        /**
         * Application selection and refer requests only log; no choice is sent back to the device.
         */
        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {
            LogFactory.e(TAG, "onRequestSelectApplication");
        }

        /**
         * Sends the stored amount with "0.00" as the second amount, the fixed code "156" and the
         * YUAN characters. For transType "31" the amount is replaced by "10.00". formattedMoney
         * comes from startPayment, and a rejected setAmount is only logged.
         */
        @Override
        public void onRequestSetAmount() {
            WisePadController.TransactionType type = WisePadController.TransactionType.GOODS;
            WisePadController.CurrencyCharacter[] currencyCharacters = new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.YUAN};
            String money =formattedMoney;
            if ("31".equals(transType)){
                money="10.00";
            }

            LogFactory.d(TAG, "onRequestSetAmount money=" + money);
            if (controller.setAmount(money, "0.00", "156", type, currencyCharacters)) {
                LogFactory.d(TAG, "onRequestSetAmount   sucessed");
            } else {
                LogFactory.d(TAG, "onRequestSetAmount   failed");
            }


        }

        /**
         * Sends the local time as 12 digits: two each for year, month, day, hour on a 24-hour
         * clock, minute and second.
         */
        @Override
        public void onRequestTerminalTime() {
            LogFactory.e(TAG, "onRequestTerminalTime");
            String datetime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(datetime); //发送终端时间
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
        public void onReturnAmountConfirmResult(boolean isSuccess) {
            LogFactory.d(TAG, "onReturnAmountConfirmResult");
        }

        @Override
        public void onReturnApduResult(boolean success, String apdu, int apduLength) {

        }



        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean success, String apdu) {

        }

        /**
         * Decodes the batch TLV like onRequestOnlineProcess but reads batchKsn and encBatchMessage
         * instead. Apart from the error posted when 5F24 is missing, it only logs: it builds no
         * request and sends no reply.
         */
        @Override
        public void onReturnBatchData(String data) {
            Hashtable <String,  String > decodeData = WisePadController.decodeTlv(data);
            Object[] decodeKey = decodeData.keySet().toArray();
            HashMap<String, String > decodeMap = new HashMap();
            Arrays.sort(decodeKey);
            String content = "";
            for (Object key : decodeKey) {
                String tempVal = decodeData.get(key);
                decodeMap.put((String) key, tempVal);
                content = content + key + ": " + tempVal + "\n";
            }

            String track2eq = decodeMap.get("encTrack2Eq");
            String ksn = decodeMap.get("batchKsn");
            if (ksn!=null && ksn.length()>16)
                ksn = ksn.substring(0, 16);
            String encTrack2EqRandomNumber = decodeMap.get("encTrack2EqRandomNumber");
            String maskPan = decodeMap.get("maskedPAN");

            String field39 = decodeMap.get("5F24");
            // The same 4-character cut of 5F24 as in the online path; a missing tag posts the
            // generic error.
            if (field39 != null && field39.length() > 4)
                field39 = field39.substring(0, 4);
            if (field39 == null) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCard();
                return;
            }

            String encOnlineMessage = decodeMap.get("encBatchMessage");
            String field55 = decodeMap.get("5F34");
            String encPin = decodeData.get("99");

            byte[] field55Bytes=null;
            if(field55!=null){
                field55Bytes=HexUtil.hexToBytes(field55);
            }

            byte[] onlineBytes=null;
            if(encOnlineMessage!=null){
                onlineBytes=HexUtil.hexToBytes(encOnlineMessage);
            }
            LogFactory.d(TAG, "onReturnBatchData PAN=" + maskPan);
            LogFactory.e(TAG, "onReturnBatchData tags = " + Arrays.toString(decodeKey));
            LogFactory.e(TAG, "onReturnBatchData pin present = " + StringUtil.isNotEmpty(encPin));
        }

        /**
         * Only a successful cancel is posted, as what 1; a failed cancel is only logged.
         */
        @Override
        public void onReturnCancelCheckCardResult(boolean canceled) {
            LogFactory.e(TAG, "onReturnCancelCheckCardResult:" + canceled);
            if (canceled) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_cancel_checkcard));
            }
        }

        /**
         * Dispatches the card-check outcome. A chip card starts EMV or a card-number read
         * depending on emvMode, and a swipe builds the request directly. Every other listed
         * outcome posts a what-1 error, and all of them except NONE and the swipe also report the
         * analytics event. A result not listed does nothing.
         */
        @Override
        public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> ht) {

            if (checkCardResult == WisePadController.CheckCardResult.NONE) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_no_card_detected));
            } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
                LogFactory.d(TAG, "CheckCardResult.ICC === ic卡");
                reportUseCard();
                notifyHandler(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
                // Same 12-digit local time format as onRequestTerminalTime, given up front in the
                // EMV options.
                String datetime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

                Hashtable<String, Object> optionsMap = new Hashtable<String, Object>();
                optionsMap.put("terminalTime", datetime);
                // Every EMV step timeout is the string "45", the same figure startSearch passes to
                // the scan.
                optionsMap.put("checkCardTimeout", "45");
                optionsMap.put("setAmountTimeout", "45");
                optionsMap.put("selectApplicationTimeout", "45");
                optionsMap.put("finalConfirmTimeout", "45");
                optionsMap.put("onlineProcessTimeout", "45");
                optionsMap.put("pinEntryTimeout", "45");
                optionsMap.put("emvOption", WisePadController.EmvOption.START);
                optionsMap.put("checkCardMode", checkCardMode);
                // With 1 the full EMV flow starts, and its amount, PIN and online requests come
                // back through the onRequest callbacks. With 2 only the card number is read, and
                // it arrives in onReturnEmvCardNumber. Any other value starts neither.
                if (emvMode == 1){
                    controller.startEmv(optionsMap);
                }else if (emvMode == 2){
                    controller.getEmvCardNumber();
                }

            } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_card_inserted));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_bad_swipe));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.MCR) { //刷卡
                String formatID = ht.get("formatID");
                String maskedPAN = ht.get("maskedPAN");
                String PAN = ht.get("PAN");
                String expiryDate = ht.get("expiryDate");
                String cardHolderName = ht.get("cardholderName");
                String ksn = ht.get("ksn");
                String serviceCode = ht.get("serviceCode");
                String encTracks = ht.get("encTracks");

                String encTrack1 = ht.get("encTrack1");
                String encTrack2 = ht.get("encTrack2");
                String encTrack3 = ht.get("encTrack3");
                // Each length is half the character count, so a 48-character track 2 gives 24; a
                // missing track gives 0.
                int track1Length = encTrack1 != null ? encTrack1.length() / 2 : 0;
                int track2Length = encTrack2 != null ? encTrack2.length() / 2 : 0;
                int track3Length = encTrack3 != null ? encTrack3.length() / 2 : 0;

                String track1status = ht.get("track1Status");
                String track2status = ht.get("track2Status");
                String track3status = ht.get("track3Status");

                String partialTrack = ht.get("partialTrack");
                String productType = ht.get("productType");
                String finalMessage = ht.get("finalMessage");
                String randomNumber = ht.get("randomNumber");
                String encWorkingKey = ht.get("encWorkingKey");
                String mac = ht.get("mac");

                String newKsn=null;
                // Same 16-character cut as the online KSN; a KSN of 16 characters or fewer, or a
                // null one, is used unchanged.
                if(ksn!=null && ksn.length() > 16){
                    newKsn=ksn.substring(0,16);
                }else {
                    newKsn=ksn;
                }
                // With emvMode 2 the swipe posts only the PAN value as what 5 and builds no
                // request. Otherwise tracks 1, 2 and 3 are joined in that order, with missing ones
                // as empty strings, and the PAN fills all three PAN positions.
                if (emvMode == 2){

                    notifyHandler(5, PAN);

                }else {
                    transData = new MposExtendedRequest(formatID,newKsn,(encTrack1 != null ? encTrack1 : "") + (encTrack2 != null ? encTrack2 : "") + (encTrack3 != null ? encTrack3 : ""), track1Length , track2Length, track3Length
                            ,randomNumber,PAN, PAN,expiryDate,cardHolderName,mac,2,null,null,null,null,PAN,false);
                    transData.setDeviceType(MposType.BBposBlueHead);
                    if (started){
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }
            } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_card_no_response));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_use_icc_card));
                reportUseCard();
            } else if (checkCardResult == WisePadController.CheckCardResult.TAP_CARD_DETECTED) {
                notifyHandler(1, ValueUtil.getString(R.string.bbpos_tap_card_detected));
                reportUseCard();
            }
        }

        /**
         * Of all the values read, only the three KSNs are used. The first non-empty one among
         * pinKsn, trackKsn and emvKsn, checked in that order, becomes deviceSerial and is posted
         * as what 4. If all three are empty an error text is posted, and deviceSerial keeps its
         * previous value.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
            //主要是获取到“序列号”

            String isSupportedTrack1 = deviceInfo.get("isSupportedTrack1");
            String isSupportedTrack2 = deviceInfo.get("isSupportedTrack2");
            String isSupportedTrack3 = deviceInfo.get("isSupportedTrack3");

            String bootloaderVersion = deviceInfo.get("bootloaderVersion");
            String firmwareVersion = deviceInfo.get("firmwareVersion");
            String mainProcessorVersion = deviceInfo.get("mainProcessorVersion");
            String coprocessorVersion = deviceInfo.get("coprocessorVersion");

            String isUsbConnected = deviceInfo.get("isUsbConnected");
            String isCharging = deviceInfo.get("isCharging");
            String batteryLevel = deviceInfo.get("batteryLevel");
            String batteryPercentage = deviceInfo.get("batteryPercentage");
            String hardwareVersion = deviceInfo.get("hardwareVersion");
            String productId = deviceInfo.get("productId");
            String pinKsn = deviceInfo.get("pinKsn");
            String emvKsn = deviceInfo.get("emvKsn");
            String trackKsn = deviceInfo.get("trackKsn");
            String csn = deviceInfo.get("csn");
            String vendorID = deviceInfo.get("vendorID");
            String terminalSettingVersion = deviceInfo.get("terminalSettingVersion");
            String deviceSettingVersion = deviceInfo.get("deviceSettingVersion");
            String formatID = deviceInfo.get("formatID");

            if (StringUtil.isNotEmpty(pinKsn)) {
                deviceSerial = pinKsn;
                notifyHandler(4, pinKsn);
            } else if (StringUtil.isNotEmpty(trackKsn)) {
                deviceSerial = trackKsn;
                notifyHandler(4, trackKsn);
            } else if (StringUtil.isNotEmpty(emvKsn)) {
                deviceSerial = emvKsn;
                notifyHandler(4, emvKsn);
            } else {
                notifyHandler(1, "硬件设备号获取失败");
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

        //快速闪付 时，回调，终端卡号。
        @Override
        public void onReturnEmvCardNumber(String data) {
            // Posts the number as what 5, so what 5 carries a String here but an
            // MposExtendedRequest on the request paths.
            notifyHandler(5, data);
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
         * ENTERED passes epb to setCardData and randomNumber to setSignatureData on transData,
         * then reposts it as what 5. BYPASS does the same with empty strings. Both need transData
         * from an earlier card callback, or nothing is posted. CANCEL, TIMEOUT, KEY_ERROR and
         * NO_PIN post error texts.
         */
        @Override
        public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> pinData) {

            LogFactory.d("onReturnPinEntryResult", "onReturnPinEntryResult");
            if (pinEntryResult == WisePadController.PinEntryResult.ENTERED) {

                String epb = pinData.get("epb");
                String ksn = pinData.get("ksn");
                String randomNumber = pinData.get("randomNumber");
                String encWorkingKey = pinData.get("encWorkingKey");

                String content = ValueUtil.getString(R.string.bbpos_ksn) + ksn + "\n";
                content += ValueUtil.getString(R.string.bbpos_epb) + epb + "\n";
                content += ValueUtil.getString(R.string.bbpos_random_number) + randomNumber + "\n";
                content += ValueUtil.getString(R.string.bbpos_encrypted_working_key) + encWorkingKey;

                if (transData!=null){
                    transData.setCardData(epb);
                    transData.setSignatureData(randomNumber);
                    transData.setDeviceType(MposType.BBposBlueHead);
                    if (started){
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }



                LogFactory.d(TAG, "onReturnPinEntryResult entered");
            } else if (pinEntryResult == WisePadController.PinEntryResult.BYPASS) {
                LogFactory.e(TAG, "PinEntryResult.BYPASS");

                if (transData!=null) {
                    transData.setCardData("");
                    transData.setSignatureData("");
                    transData.setDeviceType(MposType.BBposBlueHead);
                    if (started){
                        handler.sendMessage(handler.obtainMessage(5, transData));
                    }
                }
            } else if (pinEntryResult == WisePadController.PinEntryResult.CANCEL) {
                LogFactory.e(TAG, "PinEntryResult.CANCEL");
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_pin_canceled));
            } else if (pinEntryResult == WisePadController.PinEntryResult.TIMEOUT) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_pin_timeout));
            } else if (pinEntryResult == WisePadController.PinEntryResult.KEY_ERROR) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_key_error));
            } else if (pinEntryResult == WisePadController.PinEntryResult.NO_PIN) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_no_pin));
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
        public void onPrintDataCancelled() {

        }

        @Override
        public void onPrintDataEnd() {

        }

        @Override
        public void onRequestPrintData(int index, boolean reprint) {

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
         * APPROVED and DECLINED post nothing. Every other result posts an error text as what 1,
         * and results not listed get the generic text.
         */
        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> data) {
            LogFactory.e(TAG, "onReturnTransactionResult:" + transactionResult);


            if (transactionResult == WisePadController.TransactionResult.APPROVED) {
                // DO nothing
            } else if (transactionResult == WisePadController.TransactionResult.TERMINATED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_terminated));
            } else if (transactionResult == WisePadController.TransactionResult.DECLINED) {
                //DO nothing
            } else if (transactionResult == WisePadController.TransactionResult.CANCEL) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_cancel));
            } else if (transactionResult == WisePadController.TransactionResult.CAPK_FAIL) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
            } else if (transactionResult == WisePadController.TransactionResult.NOT_ICC) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_not_icc));
            } else if (transactionResult == WisePadController.TransactionResult.SELECT_APP_FAIL) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_app_fail));
            } else if (transactionResult == WisePadController.TransactionResult.DEVICE_ERROR) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_device_error));
            } else if (transactionResult == WisePadController.TransactionResult.APPLICATION_BLOCKED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
            } else if (transactionResult == WisePadController.TransactionResult.ICC_CARD_REMOVED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
            } else if (transactionResult == WisePadController.TransactionResult.CARD_BLOCKED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
            } else if (transactionResult == WisePadController.TransactionResult.CARD_NOT_SUPPORTED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
            } else if (transactionResult == WisePadController.TransactionResult.CONDITION_NOT_SATISFIED) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
            } else if (transactionResult == WisePadController.TransactionResult.INVALID_ICC_DATA) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
            } else if (transactionResult == WisePadController.TransactionResult.MISSING_MANDATORY_DATA) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
            } else if (transactionResult == WisePadController.TransactionResult.NO_EMV_APPS) {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
            } else {
                notifyHandler(1, "" + ValueUtil.getString(R.string.bbpos_noreason_error));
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
         * Only swipe-or-insert mode prompts, and that is the only mode startPayment requests; the
         * prompt text is read through the context's resources.
         */
        @Override
        public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
            if (checkCardMode == WisePadController.CheckCardMode.SWIPE_OR_INSERT) {
                notifyHandler(2,
                        context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
            }
        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }
    }
}
