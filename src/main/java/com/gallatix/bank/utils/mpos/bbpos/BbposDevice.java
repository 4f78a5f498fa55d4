/*
 * Drives an audio-jack card reader through EmvSwipeController and reports every outcome to an
 * Android Handler as a Message whose what is a small integer code and whose obj is a string.
 * powerOn creates the EmvListener and the controller, starts audio and registers a receiver that
 * turns wired-headset broadcasts into plug and unplug events. sendPayload stores the transaction
 * type, flow id and amount, then starts card detection. The listener's callbacks answer the
 * reader's prompts, build an MposRequest from swiped track data or from the EMV online-process
 * TLV, and send the card number. sendSecureCommand then turns that stored MposRequest into the
 * request string, and connect stops audio, drops the controller, clears the transaction fields and
 * unregisters the receiver.
 */
package com.gallatix.bank.utils.mpos.bbpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements PosDevice for the BBpos reader; all state lives on this object except
 * deviceConnected, which is static, and results come back asynchronously through the handler
 * rather than as return values.
 */
public class BbposDevice  implements PosDevice{
    private final String tag = BbposDevice.class.getSimpleName();
    /**
     * Used to register and unregister the headset receiver and, in onWaitingForCard, to read a
     * prompt string from resources.
     */
    Context context;
    /**
     * Every status reaches the caller here: code 1 errors, 2 prompts, 3 device plugged, 4 card
     * number, 5 built request string, 6 KSN, 8 chip-card prompt.
     */
    private Handler handler;
    /**
     * Set to SWIPE_OR_INSERT by sendPayload and passed as the checkCardMode option when an EMV
     * session starts.
     */
    private EmvSwipeController.CheckCardMode checkCardMode;
    /**
     * Gates sendMessage: true from construction and false after connect, so callbacks arriving
     * after teardown post nothing.
     */
    private boolean active =false;// 是否活跃
    /**
     * Non-null exactly while registered; registerHeadsetReceiver and unregisterHeadsetReceiver
     * both test it, so repeated calls neither register twice nor unregister an unregistered
     * receiver.
     */
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * Null until powerOn and again after connect; sendPayload and most EmvListener callbacks
     * dereference it without a check, so they need powerOn to have run.
     */
    EmvSwipeController swipeController ;
    /**
     * Filled by onReturnKsn or onReturnDeviceInfo with the first non-empty of pin, track and EMV
     * KSN; passed into buildRequest and returned by getFirmwareVersion.
     */
    private String deviceKsn;
    /**
     * Built by the MCR branch of onReturnCheckCardResult or by onRequestOnlineProcess, and
     * consumed by sendSecureCommand, so a card read must finish before a secure command is sent.
     */
    private MposRequest transactionData;

    /**
     * Static, so the value is shared by every BbposDevice; connect() sets it back to false. onDevicePlugged
     * reports only on a false-to-true change, so a true left by an earlier instance suppresses the
     * next plug message until an unplug event resets it.
     */
    private static boolean deviceConnected = false;
    /**
     * 1 makes a chip-card result start a full EMV session; 2 only asks the reader for the card
     * number; any other value does neither.
     */
    private int emvMode = 1;
    /**
     * When true, every check-card result is answered with a single code 2 message and nothing else
     * is done.
     */
    private boolean cloudFlashNotSupported = false;
    /**
     * Created in powerOn before the controller, because EmvSwipeController.getInstance receives
     * it; the headset receiver also calls it directly.
     */
    EmvListener listener;
    /**
     * transType "31" switches the amount to a fixed value in onRequestSetAmount and the request
     * type to 0 in sendSecureCommand; serialNumber holds the flow id passed to buildRequest.
     */
    private String transType, serialNumber, amount;
    /**
     * Each constructor marks the device active; emvMode stays 1 and cloudFlashNotSupported stays
     * false unless a constructor sets them.
     */
    public BbposDevice(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
        active=true ;
    }
    public BbposDevice(Context context, Handler handler, int mode){
        this.context = context;
        this.handler = handler;
        active=true ;
        this.emvMode= mode;
    }
    public BbposDevice(Context context, Handler handler, boolean cloudFlashNotSupported){
        this.context = context;
        this.handler = handler;
        active=true ;
        this.cloudFlashNotSupported = cloudFlashNotSupported;
    }
    /**
     * Combines the two options of the constructors above: the EMV mode and the flag that rejects
     * every card result.
     */
    public BbposDevice(Context context, Handler handler, int mode, boolean cloudFlashNotSupported){
        this.context = context;
        this.handler = handler;
        active=true ;
        this.cloudFlashNotSupported = cloudFlashNotSupported;
        this.emvMode= mode;
    }


    /**
     * 注册广播
     */
    private void registerHeadsetReceiver() {
        // Creating and registering only when no receiver is held makes a second powerOn harmless
        // for the broadcast side.
        if(headsetReceiver==null){
            headsetReceiver= new HeadsetPlugReceiver();
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // The receiver stays registered on this context until connect calls
            // unregisterHeadsetReceiver.
            context.registerReceiver(headsetReceiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            // Clearing the field after unregistering lets a later powerOn register a fresh
            // receiver.
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }


    /**
     * Asks the reader for its device info; the answer arrives later in onReturnDeviceInfo, which
     * sets deviceKsn.
     */
    private void requestDeviceInfo() {
        if (swipeController != null) {
            swipeController.getDeviceInfo();
        }
    }

    /**
     * Asks the reader for its KSN; the answer arrives later in onReturnKsn, which sets deviceKsn
     * and sends code 6.
     */
    private void requestKsn() {
        if (swipeController != null) {
            swipeController.getKsn();
        }
    }
    @Override
    public MposType getDeviceModel() {
        return MposType.BBpos;
    }
    @Override
    public boolean isDeviceReady() {
        // Reflects the last plug or unplug event seen by any instance, because the flag is static.
        return deviceConnected;
    }

    @Override
    public void powerOn() {
        // The listener must exist before getInstance is called, and the receiver is registered
        // last so that a headset broadcast always finds a listener to forward to.
        listener = new EmvListener();
        swipeController = EmvSwipeController.getInstance(context, listener);
        swipeController.startAudio();
        // 检测设备连接状态 用广播
        swipeController.setDetectDeviceChange(true) ;

        registerHeadsetReceiver();

    }
    @Override
    public boolean isCardInserted() {
        // True once powerOn has created a controller and until connect clears it; no card state is
        // read.
        return swipeController!=null ;
    }

    @Override
    public void powerOff() {
    }

    @Override
    public void reset() {
        // Cancels a pending card check; without a controller it does nothing.
        if (swipeController != null)
            swipeController.cancelCheckCard();
    }

    @Override
    public void connect() {
        // Tears the reader down: marking inactive first stops any callback that races with
        // teardown from posting messages, and clearing deviceConnected makes the next plug event
        // report again.
        active= false ;
        deviceConnected = false;
        if(swipeController!= null){
            // Audio is stopped and the controller reset before the reference is dropped, so the
            // controller holds no running session when a later powerOn calls getInstance.
            swipeController.stopAudio() ;
            swipeController.resetEmvSwipeController() ;
            swipeController=null ;
        }
        // Clears the per-transaction fields, then the receiver is unregistered so no further
        // headset broadcast reaches the listener.
        disconnect();
        unregisterHeadsetReceiver();
    }
    @Override
    public void disconnect() {
        // Forgets the KSN and every value of the current transaction; after this sendSecureCommand
        // takes its code 1 branch because transType is null.
        deviceKsn= null;
        serialNumber = null;
        amount = null;
        transType = null;
        transactionData = null;
    }
    @Override
    public String getSerialNumber() {
        // Only starts a KSN request; the value arrives later as a code 6 message from onReturnKsn,
        // and this method itself returns null.
        requestKsn();
        return null ;
    }

    @Override
    public String getFirmwareVersion() {
        // Returns the cached KSN, or null before a KSN or device-info callback has run or after
        // disconnect.
        return deviceKsn;
    }

    @Override
    public String calculateMac(String data, String mkKek, String ksn) {
        // Returns null for every input; no MAC is computed by this class.
        return null ;
    }
    @Override
    public void sendPayload(String mTransType, String mFlowId, String mMoney) {
        // The amount is kept for onRequestSetAmount and the flow id for sendSecureCommand; both
        // are read only later, from callbacks.
        transType= mTransType;
        serialNumber = mFlowId;
        amount= mMoney;
        LogFactory.d(tag,"mMoney="+amount);
        checkCardMode = EmvSwipeController.CheckCardMode.SWIPE_OR_INSERT;
        // Needs powerOn first, because swipeController is dereferenced without a check; the result
        // comes back in onWaitingForCard and onReturnCheckCardResult.
        swipeController.checkCard();
    }

    /**
     * 发送消息
     */
    private void sendMessage(int type, String text) {
        // Posts through the handler only while active, so after connect every listener path that
        // uses this method is silent.
        if(active){
            handler.sendMessage(handler.obtainMessage(type, text));
        }
    }
    @Override
    public void sendSecureCommand(String mData, String mKek, String bus) {
        LogFactory.e("getXmlByPin", "money=" + bus + "|mTransType=" + transType);
        // A null transType means no payload was sent or disconnect already ran, so the caller gets
        // a code 1 error instead of a request.
        if (transType != null) {
            // Transaction type "31" maps to request type 0 and any other type to 1.
            int tType = !transType.equals("31") ? 1 : 0;
            // Relies on transactionData from a finished card read; passes the amount argument,
            // flow id, cached KSN and the given data and key.
            String sendStr = transactionData.buildRequest(tType, bus, serialNumber, deviceKsn, mData, mKek);
            sendMessage(5, sendStr);
        } else {
            sendMessage(1, "刷卡异常，请重新操作");
        }
    }
    /**
     * Receives every reader callback; most are left empty, and the rest either answer the reader
     * so the EMV session can go on or turn results into handler messages.
     */
    class EmvListener implements EmvSwipeController.EmvSwipeControllerListener {
        @Override
        public void onAutoConfigCompleted(boolean flag, String settings) {

        }

        @Override
        public void onAutoConfigError(EmvSwipeController.AutoConfigError error) {

        }

        @Override
        public void onAutoConfigProgressUpdate(double progress) {

        }

        @Override
        public void onBatchDataDetected() {

        }

        @Override
        public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onDeviceHere(boolean isConnected) {

        }

        @Override
        public void onDevicePlugged() {
            // Reports only a change from unplugged to plugged, so repeated plug events from both
            // the controller and the headset receiver give one code 3 message.
            if (!deviceConnected) {
                deviceConnected = true;
                sendMessage(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
            }

        }

        @Override
        public void onDeviceUnplugged() {
            // Clears the flag on every unplug, which lets the next plug event report again, and
            // posts a code 1 message each time.
            deviceConnected = false;
            sendMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
        }

        @Override
        public void onError(EmvSwipeController.Error errorState, String errorMessage) {
            // Each known error maps to its own string resource with code 1; any error not listed
            // falls to the generic message.
            if (errorState==EmvSwipeController.Error.CMD_NOT_AVAILABLE){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_command_not_available));
            }else if (errorState==EmvSwipeController.Error.TIMEOUT){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_no_response));
            }else if (errorState==EmvSwipeController.Error.DEVICE_RESET){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_reset));
            }else if (errorState==EmvSwipeController.Error.UNKNOWN){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_unknown_error));
            }else if (errorState==EmvSwipeController.Error.DEVICE_BUSY){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_busy));
            }else if (errorState==EmvSwipeController.Error.INPUT_OUT_OF_RANGE){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_out_of_range));
            }else if (errorState==EmvSwipeController.Error.INPUT_INVALID_FORMAT){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_invalid_format));
            }else if (errorState==EmvSwipeController.Error.INPUT_ZERO_VALUES){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_zero_values));
            }else if (errorState==EmvSwipeController.Error.INPUT_INVALID){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_input_invalid));
            }else if (errorState==EmvSwipeController.Error.CASHBACK_NOT_SUPPORTED){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_cashback_not_supported));
            }else if (errorState==EmvSwipeController.Error.CRC_ERROR){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_crc_error));
            }else if (errorState==EmvSwipeController.Error.COMM_ERROR){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_comm_error));
            }else if (errorState==EmvSwipeController.Error.VOLUME_WARNING_NOT_ACCEPTED){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_volume_warning_not_accepted));
            }else if (errorState==EmvSwipeController.Error.FAIL_TO_START_AUDIO){
                sendMessage(1, ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
            }else{
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
            }
        }

        @Override
        public void onNoDeviceDetected() {
            // Only logs; no message reaches the handler when the reader is absent.
            LogFactory.d(tag, "onNoDeviceDetected====设备未插入");
        }

        @Override
        public void onOnlineProcessDataDetected() {

        }

        @Override
        public void onPowerDown() {

        }

        @Override
        public void onRequestAdviceProcess(String tlv) {

        }

        @Override
        public void onRequestCheckServerConnectivity() {

        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

        }

        @Override
        public void onRequestReferProcess(String referPan) {

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {

        }

        @Override
        public void onRequestVerifyID(String idData) {

        }

        @Override
        public void onReturnApduResult(boolean success, String apdu, int length) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean success, String apdu) {

        }

        @Override
        public void onReturnCAPKDetail(CAPK capk) {

        }

        @Override
        public void onReturnCAPKList(List<CAPK> capkList) {

        }

        @Override
        public void onReturnCAPKLocation(String location) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean success) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean success, String balance) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean success, String data) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] logs) {

        }

        @Override
        public void onReturnEmvReport(String report) {

        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> reportList) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] logs) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean success,
                                              Hashtable<String, String> data) {

        }

        @Override
        public void onReturnNfcDataResult(
                EmvSwipeController.NfcDataExchangeStatus status, String data, int length) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean success) {

        }

        @Override
        public void onReturnPowerOffNfcResult(boolean success) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean success, String data,
                                             String extra, int length) {

        }

        @Override
        public void onReturnPowerOnNfcResult(boolean success, String data, int length) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(
                EmvSwipeController.TerminalSettingStatus status, String setting) {

        }

        @Override
        public void onReturnReversalData(String tlv) {

        }

        @Override
        public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String data) {

        }

        @Override
        public void onReturnTransactionLog(String log) {

        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {

        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult result,
                                              Hashtable<String, String> data) {
          // APPROVED and DECLINED both post nothing here; every other result posts code 1 with a
          // matching string or, for unlisted results, the generic error.
          if (result != EmvSwipeController.TransactionResult.APPROVED){
              if (result== EmvSwipeController.TransactionResult.TERMINATED){
                  sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_terminated));
              }else if (result!= EmvSwipeController.TransactionResult.DECLINED){
                  if (result== EmvSwipeController.TransactionResult.CANCEL){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_cancel));
                  } else if (result== EmvSwipeController.TransactionResult.CAPK_FAIL){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
                  }else if (result== EmvSwipeController.TransactionResult.NOT_ICC){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_not_icc));
                  }else if (result== EmvSwipeController.TransactionResult.DEVICE_ERROR){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_device_error));
                  }else if (result== EmvSwipeController.TransactionResult.APPLICATION_BLOCKED){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
                  }else if (result== EmvSwipeController.TransactionResult.ICC_CARD_REMOVED){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
                  }else if (result== EmvSwipeController.TransactionResult.CARD_BLOCKED){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
                  }else if (result== EmvSwipeController.TransactionResult.CARD_NOT_SUPPORTED){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
                  }else if (result== EmvSwipeController.TransactionResult.CONDITION_NOT_SATISFIED){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
                  }else if (result== EmvSwipeController.TransactionResult.INVALID_ICC_DATA){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
                  }else if (result== EmvSwipeController.TransactionResult.MISSING_MANDATORY_DATA){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
                  }else if (result== EmvSwipeController.TransactionResult.NO_EMV_APPS){
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
                  }else{
                      sendMessage(1, ""+ValueUtil.getString(R.string.bbpos_noreason_error));
                  }
              }

          }
        }

        @Override
        public void onReturnUpdateCAPKResult(boolean success) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(
                EmvSwipeController.TerminalSettingStatus status) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(
                Hashtable<Integer, String> data) {

        }

        @Override
        public void onReturnViposExchangeApduResult(String apdu) {

        }

        @Override
        public void onReversalDataDetected() {

        }

        // 请输入密码
        @Override
        public void onRequestPinEntry() {
            // Answers the PIN request at once with a fixed value so the reader does not wait for
            // PIN entry on the device.
            swipeController.sendPinEntryResult("000000");
            LogFactory.d(tag, "onRequestPinEntry");
        }

        // POS与服务器连接数据返回
        @Override
        public void onRequestOnlineProcess(String tlv) {
            // Decodes the online-process TLV into tag and value pairs and copies them into
            // tableMap keyed by string, from which the encrypted track, KSN, masked PAN, expiry
            // and other fields are read by name.
            Hashtable<String, String> decodeData = swipeController
                    .decodeTlv(tlv);
            Object[] array = decodeData.keySet().toArray();
            Arrays.sort(array);
            Hashtable<String, String> tableMap = new Hashtable<String, String>();
            String content = "";
            for (Object object : array) {
                tableMap.put(object.toString(), decodeData.get(object));
                content += object + ": " + decodeData.get(object) + "\n";
            }
            String key = tableMap.get("encTrack2Eq");
            String ksn = tableMap.get("onlineMessageKsn");
            // Keeps at most the first 16 characters, so a 20-character KSN becomes 16; the KSN
            // must be present or length() fails on null.
            if (ksn.length() > 16)
                ksn = ksn.substring(0, 16);

            String key2 = tableMap.get("encTrack2EqRandomNumber");
            String mMaskPan = tableMap.get("maskedPAN");
            // 卡片有效期，取前四位
            String key5F24 = tableMap.get("5F24");
            // An absent or empty expiry date ends the callback with a code 1 error. Nothing is
            // built, but the online result is still sent so the reader is not left waiting.
            if (StringUtil.isEmpty(key5F24)) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                swipeController.sendOnlineProcessResult("8A023030");
                return;
            }
            // Keeps the first four characters of the expiry, as the existing comment says; a
            // six-character value keeps four, and a value of four or fewer is kept whole.
            if (key5F24.length() > 4)
                key5F24 = key5F24.substring(0, 4);

            String encOnlineMessage = tableMap.get("encOnlineMessage");
            String key5F34 = tableMap.get("5F34");

            // Unlike the MCR path, this passes fixed 0, 24, 0 where MCR passes computed track byte
            // lengths, 1 where MCR passes 2, and byte arrays decoded from the 5F34 and
            // encOnlineMessage hex values.
            transactionData = new MposRequest("", ksn, key, 0, 24, 0, key2, mMaskPan,
                    mMaskPan, key5F24, null, null, 1, HexUtil.hexToBytes(key5F34), HexUtil.hexToBytes(encOnlineMessage), false);
            transactionData.setDeviceType(MposType.BBpos);
            LogFactory.d(tag, "onReturnCheckCardResult PAN="+mMaskPan);
            // Sends the masked PAN with code 4; the stored transactionData waits for
            // sendSecureCommand.
            sendMessage(4, mMaskPan);
            // The reader waits after this callback, and only sendOnlineProcessResult lets it go
            // on. The early return on a missing expiry date sends it too.
            tlv = "8A023030";
            swipeController.sendOnlineProcessResult(tlv);
        }

        @Override
        public void onRequestFinalConfirm() {
            LogFactory.e(tag, "onRequestFinalConfirm");
            // Confirms the reader's final-confirm step at once, with no user prompt.
            swipeController.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestSetAmount() {
            // Goods transaction with a fixed currency code and a cashback string of "0.00"; only
            // the amount varies.
            EmvSwipeController.TransactionType tt = EmvSwipeController.TransactionType.GOODS;
            String currency = "156";
            String amountString = "0.00";
            String money = amount;
            // For transaction type "31" the stored amount is ignored and "10.00" is sent instead.
            if ("31".equals(transType)){
                money = "10.00";
            }
            LogFactory.d(tag, "onRequestSetAmount money=" + money);

            // The boolean result is only logged; a failed setAmount posts no message.
            if (swipeController.setAmount(money, amountString, currency, tt)) {
                LogFactory.d(tag, "onRequestSetAmount   sucessed");
            } else {
                LogFactory.d(tag, "onRequestSetAmount   failed");
            }

        }


        @Override
        public void onRequestTerminalTime() {
            // 获取日期格式的字符串
            String ddhhmmss = new SimpleDateFormat("yyMMddHHmmss").format(Calendar
                    .getInstance().getTime());
            // Answers with the current local time as a 12-digit string, two-digit year first,
            // built from the same pattern used in onReturnCheckCardResult.
            swipeController.sendTerminalTime(ddhhmmss);
        }

        @Override
        public void onReturnBatchData(String tlv) {
            // Decodes the batch TLV the same way as onRequestOnlineProcess but reads batchKsn and
            // encBatchMessage; its only possible handler message is the code 1 error for an absent
            // or empty expiry date.
            Hashtable<String, String> decodeData = swipeController
                    .decodeTlv(tlv);
            Object[] array = decodeData.keySet().toArray();
            Arrays.sort(array);
            Hashtable<String, String> tableMap = new Hashtable<String, String>();
            String content = "";
            for (Object object : array) {
                tableMap.put(object.toString(), decodeData.get(object));
                content += object + ": " + decodeData.get(object) + "\n";
            }

            String key = tableMap.get("encTrack2Eq");
            String ksn = tableMap.get("batchKsn");
            // As in the online path, keeps at most 16 characters and needs batchKsn present.
            if (ksn.length() > 16)
                ksn = ksn.substring(0, 16);

            String key2 = tableMap.get("encTrack2EqRandomNumber");
            String mMaskPan = tableMap.get("maskedPAN");
            // 卡片有效期，取前四位
            String key5F24 = tableMap.get("5F24");
            if (StringUtil.isEmpty(key5F24)) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                return;
            }
            if (key5F24.length() > 4)
                key5F24 = key5F24.substring(0, 4);

            String encOnlineMessage = tableMap.get("encBatchMessage");
            String key5F34 = tableMap.get("5F34");
        }

        @Override
        public void onReturnCheckCardResult(
                EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            // This check runs before all others and posts through the handler directly, so it
            // sends even when active is false.
            if (cloudFlashNotSupported){
                handler.sendMessage(handler.obtainMessage(2
                        , ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                return;
            }
            // NONE, NOT_ICC, BAD_SWIPE, NO_RESPONSE, USE_ICC_CARD and TAP_CARD_DETECTED each end
            // in a code 1 message and nothing more.
            if (checkCardResult == EmvSwipeController.CheckCardResult.NONE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_no_card_detected));
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.ICC) {
                LogFactory.d(tag, "CheckCardResult.ICC === ic卡");
                sendMessage(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
                String ddhhmmss = new SimpleDateFormat("yyMMddHHmmss")
                        .format(Calendar.getInstance().getTime());
                Hashtable<String, Object> optionHt = new Hashtable<String, Object>();
                optionHt.put("emvOption", "START");
                optionHt.put("terminalTime", ddhhmmss);
                // The same 45 is given as the timeout for every step of the EMV session.
                optionHt.put("checkCardTimeout", "45");
                optionHt.put("setAmountTimeout", "45");
                optionHt.put("selectApplicationTimeout", "45");
                optionHt.put("finalConfirmTimeout", "45");
                optionHt.put("onlineProcessTimeout", "45");
                optionHt.put("pinEntryTimeout", "45");
                // Carries the mode set by sendPayload; if sendPayload was never called this is
                // null.
                optionHt.put("checkCardMode", checkCardMode);
                // The same one-tag list is requested in encrypted form for online, batch and
                // reversal data.
                optionHt.put("encOnlineMessageTags", new String[]{"9F09"});
                optionHt.put("encBatchDataTags", new String[]{"9F09"});
                optionHt.put("encReversalDataTags", new String[]{"9F09"});
                // Mode 1 continues through onRequestSetAmount, onRequestTerminalTime,
                // onRequestPinEntry, onRequestOnlineProcess and onRequestFinalConfirm; mode 2 ends
                // in onReturnEmvCardNumber.
                if (emvMode == 1) {
                    swipeController.startEmv(optionHt);
                } else if (emvMode == 2) {
                    swipeController.getEmvCardNumber();
                }
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NOT_ICC) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_card_inserted));
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.BAD_SWIPE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_bad_swipe));
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.MCR) {

                // A magnetic swipe delivers decoded fields directly in decodeData, so no TLV
                // decoding is needed here.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String pan 		 = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                LogFactory.d(tag, "track1Lengths:"+track1Length) ;
                LogFactory.d(tag, "track2Lengths:"+track2Length) ;
                LogFactory.d(tag, "track3Lengths:"+track3Length) ;
                String encTracks = decodeData.get("encTracks");
                String encTrack1= decodeData.get("encTrack1");
                String encTrack2= decodeData.get("encTrack2");
                String encTrack3= decodeData.get("encTrack3");
                int track1Lengths = 0 ;
                int track2Lengths = 0 ;
                int track3Lengths = 0 ;
                // Each length is the hex string length halved, so a 96-character encrypted track
                // gives 48, and an absent track stays 0.
                if (encTrack1!=null){
                    track1Lengths = encTrack1.length()/2 ;
                }
                if (encTrack2!=null){
                    track2Lengths = encTrack2.length()/2 ;
                }
                if (encTrack3!=null){
                    track3Lengths = encTrack3.length()/2 ;
                }
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");
                String mac = decodeData.get("mac");
                LogFactory.d(tag, "formatID:"+formatID);
                // Absent tracks add an empty string, so a swipe with only track 2 yields just
                // encTrack2 with lengths 0, n, 0; the full PAN fills both PAN arguments.
                transactionData = new MposRequest(formatID,ksn,(encTrack1 != null ? encTrack1 : "")+(encTrack2 != null ? encTrack2 : "")+(encTrack3 != null ? encTrack3 : ""),track1Lengths,track2Lengths,track3Lengths,
                        randomNumber,pan,pan,expiryDate,cardHolderName,mac,2,null,null,false);
                transactionData.setDeviceType(MposType.BBpos);
                LogFactory.d(tag, "onReturnCheckCardResult PAN="+maskedPAN);
                // This path sends the full PAN with code 4, while the chip path sends the masked
                // PAN.
                sendMessage(4, pan);
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NO_RESPONSE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_card_no_response));
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.USE_ICC_CARD) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_use_icc_card));
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.TAP_CARD_DETECTED) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_tap_card_detected));
            }
        }

        @Override
        public void onReturnDeviceInfo(
                Hashtable<String, String> decodeData) {
            String isSupportedTrack1 = decodeData
                    .get("isSupportedTrack1");
            String isSupportedTrack2 = decodeData
                    .get("isSupportedTrack2");
            String isSupportedTrack3 = decodeData
                    .get("isSupportedTrack3");
            String bootloaderVersion = decodeData
                    .get("bootloaderVersion");
            String firmwareVersion = decodeData
                    .get("firmwareVersion");
            String isUsbConnected = decodeData
                    .get("isUsbConnected");
            String isCharging = decodeData.get("isCharging");
            String batteryLevel = decodeData.get("batteryLevel");
            String batteryPercentage = decodeData
                    .get("batteryPercentage");
            String hardwareVersion = decodeData
                    .get("hardwareVersion");
            String pinKsn = decodeData.get("pinKsn");
            String trackksn = decodeData.get("trackKsn");
            String emvKsn = decodeData.get("emvKsn");
            String uid = decodeData.get("uid");
            String csn = decodeData.get("csn");
            String formatID = decodeData.get("formatID");
            String vendorID = decodeData.get("vendorID");
            String productID = decodeData.get("productID");
            String terminalSettingVersion = decodeData
                    .get("terminalSettingVersion");
            String deviceSettingVersion = decodeData
                    .get("deviceSettingVersion");

            String content = "";
            content += ValueUtil.getString(R.string.bbpos_format_id) + formatID + "\n";
            content += ValueUtil.getString(R.string.bbpos_bootloader_version) + bootloaderVersion + "\n";
            content += ValueUtil.getString(R.string.bbpos_firmware_version) + firmwareVersion + "\n";
            content += ValueUtil.getString(R.string.bbpos_usb) + isUsbConnected + "\n";
            content += ValueUtil.getString(R.string.bbpos_charge) + isCharging + "\n";
            content += ValueUtil.getString(R.string.bbpos_battery_level) + batteryLevel + "\n";
            content += ValueUtil.getString(R.string.bbpos_battery_percentage) + batteryPercentage + "\n";
            content += ValueUtil.getString(R.string.bbpos_hardware_version) + hardwareVersion + "\n";
            content += ValueUtil.getString(R.string.bbpos_track_1_supported) + isSupportedTrack1 + "\n";
            content += ValueUtil.getString(R.string.bbpos_track_2_supported) + isSupportedTrack2 + "\n";
            content += ValueUtil.getString(R.string.bbpos_track_3_supported) + isSupportedTrack3 + "\n";
            content += ValueUtil.getString(R.string.bbpos_pin_ksn) + pinKsn + "\n";
            content += ValueUtil.getString(R.string.bbpos_track_ksn) + trackksn + "\n";
            content += ValueUtil.getString(R.string.bbpos_emv_ksn) + emvKsn + "\n";
            content += ValueUtil.getString(R.string.bbpos_uid) + uid + "\n";
            content += ValueUtil.getString(R.string.bbpos_csn) + csn + "\n";
            content += ValueUtil.getString(R.string.bbpos_vendor_id) + vendorID + "\n";
            content += ValueUtil.getString(R.string.bbpos_product_id) + productID + "\n";
            content += ValueUtil.getString(R.string.bbpos_terminal_setting_version) + terminalSettingVersion + "\n";
            content += ValueUtil.getString(R.string.bbpos_device_setting_version) + deviceSettingVersion + "\n";
            LogFactory.d(tag, "onReturnDeviceInfo content="+content);
            // Takes the first non-empty of pin, track and EMV KSN, caches it for buildRequest and
            // posts it with code 6; if all are empty a code 1 message is posted and deviceKsn
            // keeps its old value.
            if (StringUtil.isNotEmpty(pinKsn)) {
                deviceKsn = pinKsn;
                sendMessage(6, pinKsn);
            } else if (StringUtil.isNotEmpty(trackksn)) {
                deviceKsn = trackksn;
                sendMessage(6, trackksn);
            } else if (StringUtil.isNotEmpty(emvKsn)) {
                deviceKsn = emvKsn;
                sendMessage(6, emvKsn);
            } else {
                sendMessage(1, "硬件设备号获取失败");
            }
        }

        /**
         * The mode 2 path ends here: the card number is posted with code 4 and no MposRequest is
         * built.
         */
        @Override
        public void onReturnEmvCardNumber(String cardNumber) {
            //获取EMV卡时，返回的卡号
            sendMessage(4, cardNumber);
        }

        @Override
        public void onReturnEncryptPinResult(
                Hashtable<String, String> decodeData) {
            // Reads the PIN block, KSN, random number and working key only to log them; nothing is
            // stored or posted.
            String epb = decodeData.get("epb");
            String ksn = decodeData.get("ksn");
            String randomNumber = decodeData.get("randomNumber");
            String encWorkingKey = decodeData.get("encWorkingKey");
            String content = "";
            content += ValueUtil.getString(R.string.bbpos_ksn) + ksn + "\n";
            content += ValueUtil.getString(R.string.bbpos_epb) + epb + "\n";
            content += ValueUtil.getString(R.string.bbpos_random_number) + randomNumber + "\n";
            content += ValueUtil.getString(R.string.bbpos_encrypted_working_key) + encWorkingKey;
            LogFactory.d(tag, "onReturnEncryptPinResult content=" + content);
        }

        @Override
        public void onReturnKsn(Hashtable<String, String> ksnResult) {
            String pinKsn = "";
            String trackKsn = "";
            String emvKsn = "";
            String uid = "";
            String csn = "";
            // Absent KSN values become empty strings, so the checks below fall through to the next
            // source instead of failing on null.
            if (ksnResult.get("pinKsn") == null) {
                pinKsn = "";
            } else {
                pinKsn = ksnResult.get("pinKsn");
            }
            if (ksnResult.get("trackKsn") == null) {
                trackKsn = "";
            } else {
                trackKsn = ksnResult.get("trackKsn");
            }
            if (ksnResult.get("emvKsn") == null) {
                emvKsn = "";
            } else {
                emvKsn = ksnResult.get("emvKsn");
            }
            if (ksnResult.get("uid") != null) {
                uid = ksnResult.get("uid");
            }
            if (ksnResult.get("csn") != null) {
                csn = ksnResult.get("csn");
            }
            LogFactory.d(tag, "pinKsn=" + pinKsn);
            // Same priority as onReturnDeviceInfo: pin KSN, then track KSN, then EMV KSN, else a
            // code 1 failure.
            if (StringUtil.isNotEmpty(pinKsn)) {
                deviceKsn = pinKsn;
                sendMessage(6, pinKsn);
            } else if (StringUtil.isNotEmpty(trackKsn)) {
                deviceKsn = trackKsn;
                sendMessage(6, trackKsn);
            } else if (StringUtil.isNotEmpty(emvKsn)) {
                deviceKsn = emvKsn;
                sendMessage(6, emvKsn);
            } else {
                sendMessage(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onWaitingForCard(EmvSwipeController.CheckCardMode mode) {
            // Only SWIPE_OR_INSERT, the mode sendPayload sets, posts a code 2 prompt; other modes
            // post nothing.
            switch (mode) {
                case SWIPE_OR_INSERT:
                    sendMessage(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Translates wired-headset broadcasts into listener plug events, because the reader connects
     * through the headset jack.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // state 0 means unplugged and 1 plugged; microphone 1 means the plugged device has
                // a microphone line.
                int state = intent.getExtras().getInt("state");
                int microphone = intent.getExtras().getInt("microphone");

                // Unplugging posts through onDeviceUnplugged; states other than 0 and 1 are
                // ignored.
                if (state == 0) { // 耳机拔掉
                    if (listener!=null){
                      listener.onDeviceUnplugged();
                    }
                } else if (state == 1) { // 耳机插上
                    // Only a plug with a microphone counts as the reader; a plug without one is
                    // reported as an unplug, which also resets deviceConnected.
                    if (microphone == 1) { // 带有麦克风的耳机插上
                        if (listener!=null){
                            listener.onDevicePlugged();
                        }

                    } else { // 普通的耳机
                        if (listener!=null){
                            listener.onDeviceUnplugged();
                        }
                    }
                }
            }
        }
    }
}
