/*
 * Connects an Android payment flow to a Bluetooth card reader driven through WisePadController,
 * turning the reader's callbacks into Handler messages keyed by small integer codes and into an
 * MposExtendedRequest. The usual call order is startService to create the listener and controller,
 * startSearch and connectDevice to find and link a reader, readCard to fetch the serial, and
 * startPayment to ask for a card. The inner WisePadCallback then takes either the chip path
 * (startEmv, then online processing) or the swipe path (startPinEntry, then the PIN result).
 * Either path stores the built request in the transaction field, and getPayload serializes it. The
 * active flag gates every post to the handler, and close ends the link and then clears the stored
 * state through deactivate.
 */
package com.gallatix.bank.utils.mpos.bbpos2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.ConnectionMode;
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
 * Implements PosDeviceManager for one reader model, which getModel reports as BBposBlue11. It
 * holds per-payment state in fields written by startPayment and by the reader callbacks, so one
 * instance serves one payment at a time.
 */
public class BBposBlueController2 implements PosDeviceManager {

    /**
     * Used by reportUseCardEvent for analytics and by onWaitingForCard to read a string resource.
     */
    Context context;
    /**
     * Receives every result; the message's what code selects the meaning and obj carries a String,
     * a device list or the built request.
     */
    private Handler handler;
    /**
     * Created in startService, together with controller, and handed to
     * WisePadController.getInstance so the reader's events arrive on this callback.
     */
    private WisePadCallback listener;
    /**
     * Null before startService and after close; methods that guard with a null check do nothing in
     * those states, while startPayment and some callbacks call it directly.
     */
    private WisePadController controller;
    final String tag = BBposBlueController2.class.getSimpleName();
    // 1: full EMV transaction, 2: read card number only
    private int cardReadMode = 1;
    /**
     * Set to SWIPE_OR_INSERT by startPayment and passed back to the reader in the startEmv
     * parameters when a chip card is detected.
     */
    private CheckCardMode checkCardMode;
    private String cardInfo;
    private String amount;
    private String transType;
    /**
     * The request under construction, filled by the swipe branch of onReturnCheckCardResult, by
     * onRequestOnlineProcess or by setTransactionResult, and read by the PIN callback and
     * getPayload.
     */
    private MposExtendedRequest transaction;
    /**
     * Reader serial taken from device info, returned by getOperatorId and overwritten by
     * setOperatorId.
     */
    private String deviceSerial;
    /**
     * Tracks only the plug and unplug callbacks; the Bluetooth connect and disconnect callbacks
     * post messages but leave it unchanged.
     */
    private boolean deviceConnected = false;
    List<BluetoothDevice> devices;
    /**
     * Set by startService, cleared by deactivate; while false, results are still computed and
     * stored but never posted.
     */
    private boolean active = false;
    /**
     * Read only in onRequestFinalConfirm; the shown code never assigns it.
     */
    private boolean pinCanceled = false;

    /**
     * Names handed to scanBTv2 in startSearch; they filter which discovered devices the reader
     * library reports.
     */
    final String[] supportedDeviceNames = {"WisePad", "WP", "MPOS", "M360", "M380"};
    final int deviceType = 0x0002;
    /**
     * When true, onReturnCheckCardResult posts a not-supported prompt and drops every card result
     * before looking at it.
     */
    private boolean cloudFlashDisabled = false;

    /**
     * Leaves cloudFlashDisabled false, so card results are processed normally.
     */
    public BBposBlueController2(Context context, Handler handler, int cardReadMode) {
        this.context = context;
        this.handler = handler;
        this.cardReadMode = cardReadMode;
    }

    /**
     * Same as the three-argument form but also sets cloudFlashDisabled; the explicit super() call
     * changes nothing.
     */
    public BBposBlueController2(Context context, Handler handler, int cardReadMode, boolean cloudFlashDisabled) {
        super();
        this.context = context;
        this.handler = handler;
        this.cloudFlashDisabled = cloudFlashDisabled;
        this.cardReadMode = cardReadMode;
    }

    @Override
    public boolean isReady() {
        // Both are set together in startService and cleared together in close.
        if (listener != null && controller != null) {
            return true;
        }
        return false;
    }

    /**
     * Receives every WisePadController event. Most handlers only log; the ones that act read or
     * write the outer fields and post through sendMessage, so they depend on startService having
     * set active, handler and controller.
     */
    class WisePadCallback implements WisePadControllerListener {
        @Override
        public void onAudioDeviceNotFound() {
            LogFactory.e(tag, "onAudioDeviceNotFound");
        }

        @Override
        public void onBTv2Connected(BluetoothDevice device) {
            LogFactory.e(tag, "onBTv2Connected");
            // Code 3 is shared by both Bluetooth connect callbacks and onDevicePlugged.
            sendMessage(3, "设备连接成功");
        }

        @Override
        public void onBTv2Detected() {
            LogFactory.e(tag, "onBTv2Detected");
        }

        /**
         * Posts the raw list as obj under code 10, bypassing sendMessage because the payload is
         * not a String, but keeps the same active check.
         */
        @Override
        public void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices) {
            LogFactory.e(tag, "onBTv2DeviceListRefresh");
            if (active) {
                handler.sendMessage(handler.obtainMessage(10, foundDevices));
            }
        }

        @Override
        public void onBTv2DeviceNotFound() {
            LogFactory.e(tag, "onBTv2DeviceNotFound");

        }

        /**
         * Code 7 is posted for both Bluetooth versions; deviceConnected is not cleared here.
         */
        @Override
        public void onBTv2Disconnected() {
            LogFactory.e(tag, "onBTv2Disconnected");
            sendMessage(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv2ScanStopped() {
            LogFactory.e(tag, "onBTv2ScanStopped");
        }

        @Override
        public void onBTv2ScanTimeout() {
            LogFactory.e(tag, "onBTv2ScanTimeout");
        }

        @Override
        public void onBTv4Connected() {
            LogFactory.e(tag, "onBTv4Connected");
            sendMessage(3, "设备连接成功");
        }

        /**
         * Mirrors onBTv2DeviceListRefresh, so the UI gets code 10 whichever Bluetooth version
         * found the devices.
         */
        @Override
        public void onBTv4DeviceListRefresh(List<BluetoothDevice> foundDevices) {
            LogFactory.d(tag, "onBTv4DeviceListRefresh");
            if (active) {
                handler.sendMessage(handler.obtainMessage(10, foundDevices));
            }
        }

        @Override
        public void onBTv4Disconnected() {
            LogFactory.d(tag, "onBTv4Disconnected");
            sendMessage(7, ValueUtil.getString(R.string.device_bluetooth_disconnected));
        }

        @Override
        public void onBTv4ScanStopped() {
            LogFactory.d(tag, "onBTv4ScanStopped");
        }

        @Override
        public void onBTv4ScanTimeout() {
            LogFactory.e(tag, "onBTv4ScanTimeout");
        }

        @Override
        public void onBatteryLow(BatteryStatus status) {
            LogFactory.e(tag, "onBatteryLow");
        }

        /**
         * Plug and unplug are the only callbacks that change deviceConnected, which isConnected
         * returns.
         */
        @Override
        public void onDevicePlugged() {
            deviceConnected = true;
            sendMessage(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16));
        }

        /**
         * Unplug uses code 1, the same code the failure branches in this class use.
         */
        @Override
        public void onDeviceUnplugged() {
            deviceConnected = false;
            sendMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15));
        }

        /**
         * Maps each known error to its own string under code 1. Only the final fallback also
         * records an analytics event.
         */
        @Override
        public void onError(Error errorState, String errorMessage) {
            if (errorState == Error.CMD_NOT_AVAILABLE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_command_not_available));
            } else if (errorState == Error.TIMEOUT) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_no_response));
            } else if (errorState == Error.DEVICE_RESET) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_reset));
            } else if (errorState == Error.UNKNOWN) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_unknown_error));
            } else if (errorState == Error.DEVICE_BUSY) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_device_busy));
            } else if (errorState == Error.INPUT_OUT_OF_RANGE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_out_of_range));
            } else if (errorState == Error.INPUT_INVALID_FORMAT) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_invalid_format));
            } else if (errorState == Error.INPUT_ZERO_VALUES) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_zero_values));
            } else if (errorState == Error.INPUT_INVALID) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_input_invalid));
            } else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_cashback_not_supported));
            } else if (errorState == Error.CRC_ERROR) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_crc_error));
            } else if (errorState == Error.COMM_ERROR) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_comm_error));
            } else if (errorState == Error.FAIL_TO_START_AUDIO) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_fail_to_start_audio));
            } else if (errorState == Error.FAIL_TO_START_BTV4) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_fail_to_start_bluetooth_v4));
            } else if (errorState == Error.BTV4_ALREADY_STARTED) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_already_started));
            } else if (errorState == Error.BTV4_NOT_SUPPORTED) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_bluetooth_4_not_supported));
            } else if (errorState == Error.COMM_LINK_UNINITIALIZED) {
                // This error is logged and nothing is posted, so the UI gets no message for it.
                LogFactory.e(tag, "Error.COMM_LINK_UNINITIALIZED  " + "对象已经被释放，error不上送");
            } else {
                // Any error value not matched above lands here; reportUseCardEvent sends the event
                // only when UmengOemUtil allows it.
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCardEvent();
            }

        }

        @Override
        public void onRequestAdviceProcess(String tlv) {
            LogFactory.e(tag, "onRequestAdviceProcess");
        }

        @Override
        public void onRequestCheckServerConnectivity() {
            LogFactory.e(tag, "onRequestCheckServerConnectivity");
        }

        @Override
        public void onRequestClearDisplay() {
            LogFactory.e(tag, "onRequestClearDisplay");
        }

        @Override
        public void onRequestDisplayText(DisplayText displayText) {
            LogFactory.e(tag, "onRequestDisplayText:" + displayText);

        }

        /**
         * Answers the reader's last confirmation step; with pinCanceled false the transaction is
         * confirmed.
         */
        @Override
        public void onRequestFinalConfirm() {
            LogFactory.e(tag, "onRequestFinalConfirm  isPinCanceled = " + pinCanceled);
            
            if (!pinCanceled) {
                controller.sendFinalConfirmResult(true);
            }
            else
                controller.sendFinalConfirmResult(false);
        }

        @Override
        public void onRequestInsertCard() {
            LogFactory.d(tag, "onRequestInsertCard");
        }

        /**
         * Called during the chip flow started by startEmv with the card's TLV data. It pulls
         * encrypted track data, KSN, masked PAN, expiry, PAN sequence number and optional PIN data
         * into a new MposExtendedRequest, posts it under code 5, and must reply to the reader with
         * sendOnlineProcessResult on every path.
         */
        @Override
        public void onRequestOnlineProcess(String tlv) {
            Hashtable<String, String> tlvDecoded = WisePadController.decodeTlv(tlv);
            // Keys are sorted only to order the debug text in content; lookups below go through
            // the data map, except the PIN tag, which is read from tlvDecoded.
            Object[] keyArr = tlvDecoded.keySet().toArray();
            HashMap<Object, String> data = new HashMap<Object, String>();
            Arrays.sort(keyArr);
            String content = "";
            for (Object key : keyArr) {
                String value = tlvDecoded.get(key);
                data.put(key, value);
                content += (key.toString() + ": " + value + "\n");
            }

            String encTrack2 = data.get("encTrack2Eq");
            String onlineKSN = data.get("onlineMessageKsn");
            String ksn = onlineKSN;
            // The KSN is cut to 16 characters; for example a 20-character value keeps its first 16
            // and a 16-character one is unchanged. A null KSN passes through as null.
            if (onlineKSN != null) {
                if (onlineKSN.length() > 16)
                    ksn = onlineKSN.substring(0, 16);
            }
            String randomNumber = null;
            String pan = data.get("maskedPAN");
            String expiryDate = data.get("5F24");
            // Keeps only the first four characters of tag 5F24; a six-character value becomes its
            // first four.
            if (expiryDate != null) {
                if (expiryDate.length() > 4)
                    expiryDate = expiryDate.substring(0, 4);
            }
            // Tag 5F24 decides the branch. Without it, this reports the generic error, logs a
            // card-use event, answers the device and returns.
            if (expiryDate != null) {
                // The random number for the encrypted track is looked up only once an expiry date
                // exists.
                randomNumber = data.get("encTrack2EqRandomNumber");
                String encOnlineMessage = data.get("encOnlineMessage");
                String str_5F34 = data.get("5F34");
                // PIN data comes straight from the chip TLV here, so this path needs no separate
                // startPinEntry call.
                String pin = tlvDecoded.get("99");
                byte[] _5F34 = null;
                if (str_5F34 != null) {
                    _5F34 = HexUtil.hexToBytes(str_5F34);
                }

                byte[] onlineMessage = null;
                if (encOnlineMessage != null) {
                    onlineMessage = HexUtil.hexToBytes(encOnlineMessage);
                }

                LogFactory.d(tag, "onRequestOnlineProcess");

                // Encrypted track, PAN, expiry and tag 5F34 are all required; if any is null or
                // empty, the generic error is posted and no request is built, but the reader still
                // gets its reply at the end.
                if (StringUtil.isEmpty(encTrack2) || StringUtil.isEmpty(pan) || StringUtil.isEmpty(expiryDate) || StringUtil.isEmpty(str_5F34)) {
                    sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                    reportUseCardEvent();
                } else {
                    String randomNumberPin;
                    // Without PIN data both PIN fields become empty strings so the request never
                    // carries null for them; with a PIN, the track random number is reused for the
                    // PIN.
                    if (StringUtil.isNotEmpty(pin)) {
                        randomNumberPin = randomNumber;
                    } else {
                        pin = "";
                        randomNumberPin = "";
                    }
                    // Both PAN slots get the masked PAN. The value 1 in this position differs from
                    // the 2 passed by the swipe path, and buildRequest later reads the request
                    // built here.
                    transaction = new MposExtendedRequest("", ksn, encTrack2, 0, 24, 0, randomNumber, pan, pan, expiryDate, null, null, 1, _5F34, onlineMessage, pin, randomNumberPin, pan, false);
                    transaction.setDeviceType(MposType.BBposBlue11);
                    // The request stays stored even when inactive, so getPayload can still
                    // serialize it.
                    if (active) {
                        handler.sendMessage(handler.obtainMessage(5, transaction));
                    }
                }
            } else {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCardEvent();
                // Even the missing-expiry path sends the reply before returning, so the reader is
                // never left waiting for an answer.
                controller.sendOnlineProcessResult("8A023030");
                return;
            }
            // Reached after either outcome of the field check; the reply string is the same one
            // used in the missing-expiry branch.
            controller.sendOnlineProcessResult("8A023030");
        }

        /**
         * Only a keypad PIN source triggers the prompt under code 2; other sources post nothing.
         */
        @Override
        public void onRequestPinEntry(PinEntrySource pinEntry) {
            // 输入密码
            if (pinEntry == PinEntrySource.KEYPAD) {
                sendMessage(2, ValueUtil.getString(R.string.bbpos_enter_pin));
            }
        }

        @Override
        public void onRequestReferProcess(String referPan) {
            LogFactory.e(tag, "onRequestReferProcess");
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {
            LogFactory.e(tag, "onRequestSelectApplication");
        }

        /**
         * Supplies the amount stored by startPayment, formatted by MoneyUtil. If startPayment
         * never ran, amount is null and that null is passed on.
         */
        @Override
        public void onRequestSetAmount() {
            TransactionType type = TransactionType.GOODS;
            CurrencyCharacter[] money = new CurrencyCharacter[]{CurrencyCharacter.YUAN};
            // The currency code string and the YUAN character array are fixed, so every amount is
            // sent with the same currency.
            String currency = "156";
            String amountStr = amount;
            // Transaction type "31" always asks the device for a fixed 10.00, whatever amount was
            // passed to startPayment.
            if ("31".equals(transType)) {
                amountStr = "10.00";
            }
            LogFactory.d(tag, "onRequestSetAmount money=" + amountStr);
            // The boolean result is only logged; failure does not stop the flow or notify the
            // handler.
            boolean status = controller.setAmount(amountStr, "0.00", currency, type, money);
            if (status) {
                LogFactory.d(tag, "onRequestSetAmount   sucessed");
            } else {
                LogFactory.d(tag, "onRequestSetAmount   failed");
            }

        }

        /**
         * Sends the phone's current local time as 12 digits, two per field from year to second,
         * using the default time zone.
         */
        @Override
        public void onRequestTerminalTime() {
            LogFactory.e(tag, "onRequestTerminalTime");
            // yyMMddHHmmss
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            String dateString = format.format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(dateString);
        }

        @Override
        public void onRequestVerifyID(String idData) {
            LogFactory.e(tag, "onRequestVerifyID");
        }

        @Override
        public void onReturnAmount(Hashtable<String, String> amountData) {
            LogFactory.e(tag, "onReturnAmount");

        }

        @Override
        public void onReturnAmountConfirmResult(boolean confirmed) {

            LogFactory.d(tag, "onReturnAmountConfirmResult");
        }

        /**
         * Decodes batch TLV the same way as onRequestOnlineProcess, reading encBatchMessage
         * instead of encOnlineMessage. With an expiry tag it only converts the values locally and
         * logs; nothing is posted or stored.
         */
        @Override
        public void onReturnBatchData(String tlv) {
            Hashtable<String, String> tlvDecoded = WisePadController.decodeTlv(tlv);

            Object[] keyArr = tlvDecoded.keySet().toArray();

            HashMap<Object, String> data = new HashMap<Object, String>();

            Arrays.sort(keyArr);

            String content = "";
            for (Object key : keyArr) {
                String value = tlvDecoded.get(key);

                data.put(key, value);
                content += (key.toString() + ": " + value + "\n");

            }

            String encTrack2 = data.get("encTrack2Eq");
            String batch_KSN = data.get("batchKsn");
            String ksn = null;
            // Unlike the online path, ksn is left null unless batchKsn is longer than 16
            // characters.
            if (batch_KSN != null) {
                if (batch_KSN.length() > 16) {
                    ksn = batch_KSN.substring(0, 16);
                }
            }
            String randomNumber = null;
            String pan = data.get("maskedPAN");
            String expiryDate = data.get("5F24");

            if (expiryDate != null) {
                if (expiryDate.length() > 4)
                    expiryDate = expiryDate.substring(0, 4);
            }

            // A missing 5F24 tag gives the generic error plus an analytics event.
            if (expiryDate != null) {
                randomNumber = data.get("encTrack2EqRandomNumber");

                String encOnlineMessage = data.get("encBatchMessage");
                String str_5F34 = data.get("5F34");
                String pin = tlvDecoded.get("99");

                byte[] _5F34 = null;
                if (str_5F34 != null) {
                    _5F34 = HexUtil.hexToBytes(str_5F34);
                }

                byte[] onlineMessage = null;
                if (encOnlineMessage != null) {
                    onlineMessage = HexUtil.hexToBytes(encOnlineMessage);
                }

                LogFactory.d(tag, "onReturnBatchData");

            } else {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCardEvent();
            }

        }

        /**
         * A successful cancel is reported as a code 1 message; a failed cancel posts nothing.
         */
        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {
            LogFactory.e(tag, "onReturnCancelCheckCardResult:" + isSuccess);
            if (isSuccess) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_cancel_checkcard));
            }

        }

        /**
         * Handles the result of checkCard from startPayment. Chip cards continue into startEmv or
         * getEmvCardNumber depending on cardReadMode, a swipe builds the request and starts PIN
         * entry, and every other outcome posts a code 1 message.
         */
        @Override
        public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            // Uses handler directly with code 2 instead of sendMessage, so this prompt is posted
            // even when active is false.
            if (cloudFlashDisabled) {
                handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                return;
            }
            // With no card detected, nothing else happens; the UI must call startPayment again to
            // retry.
            if (checkCardResult == CheckCardResult.NONE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_no_card_detected));

            } else if (checkCardResult == CheckCardResult.ICC) {
                LogFactory.d(tag, "CheckCardResult.ICC === ic卡");
                reportUseCardEvent();
                sendMessage(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14));
                // Terminal time uses the same 12-digit format as onRequestTerminalTime.
                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
                String dateString = format.format(Calendar.getInstance().getTime());
                // Keys in this table are the names the reader library reads in startEmv; every
                // timeout is given as the string "45".
                Hashtable<String, Object> data = new Hashtable<String, Object>();
                data.put("terminalTime", dateString);
                data.put("checkCardTimeout", "45");
                data.put("setAmountTimeout", "45");
                data.put("selectApplicationTimeout", "45");
                data.put("finalConfirmTimeout", "45");
                data.put("onlineProcessTimeout", "45");
                data.put("pinEntryTimeout", "45");
                // The stored checkCardMode is set in startPayment. If a card result arrives
                // before any transaction has started, it is null here.
                data.put("emvOption", EmvOption.START);
                data.put("checkCardMode", checkCardMode);
                // Mode 1 runs the full EMV flow, which leads to onRequestOnlineProcess; mode 2
                // asks only for the card number, which comes back through onReturnEmvCardNumber as
                // code 5. Any other mode value starts neither.
                if (cardReadMode == 1) {
                    controller.startEmv(data);
                } else if (cardReadMode == 2) {
                    controller.getEmvCardNumber();
                }

            } else if (checkCardResult == CheckCardResult.NOT_ICC) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_card_inserted));
                reportUseCardEvent();

            } else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_bad_swipe));
                reportUseCardEvent();

            } else if (checkCardResult == CheckCardResult.MCR) {
                // 声明各个字段，格式化解析磁条卡数据结果
                String formatID = decodeData.get("formatID");
                // Both the masked and the plain PAN are read, but only the plain PAN is used
                // below.
                String pan = decodeData.get("maskedPAN");
                String pan2 = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");

                String track1Len = "0";
                String track2Len = "0";
                String track3Len = "0";

                // Each length is the byte count of the hex string, that is characters divided by
                // two; for example 48 hex characters give "24". A missing track keeps "0".
                if (encTrack1 != null) {
                    track1Len = encTrack1.length() / 2 + "";
                }
                if (encTrack2 != null) {
                    track2Len = encTrack2.length() / 2 + "";
                }
                if (encTrack3 != null) {
                    track3Len = encTrack3.length() / 2 + "";
                }

                String partialTrack = decodeData.get("partialTrack");
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String randomNumber = decodeData.get("randomNumber");
                String mac = decodeData.get("mac");
                String encWorkingKey = decodeData.get("encWorkingKey");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");

                // Same 16-character KSN cut as the chip path.
                if (ksn != null) {
                    if (ksn.length() > 16) {
                        ksn = ksn.substring(0, 16);
                    }
                }
                // Mode 2 posts the plain PAN under code 5, the same code used for the chip card
                // number, and starts no PIN entry.
                if (cardReadMode == 2) {
                    sendMessage(5, pan2);
                } else {
                    // missing tracks count as empty, matching their zero length
                    String encTrackData = (encTrack1 != null ? encTrack1 : "") + (encTrack2 != null ? encTrack2 : "") + (encTrack3 != null ? encTrack3 : "");
                    // The three tracks are joined in order 1, 2, 3, and their lengths are parsed
                    // back from the strings built above; the signature data and PIN data are
                    // filled later by onReturnPinEntryResult.
                    transaction = new MposExtendedRequest(formatID, ksn, encTrackData, Integer.parseInt(track1Len), Integer.parseInt(track2Len), Integer.parseInt(track3Len), randomNumber, pan2, pan2, expiryDate, cardHolderName, mac, 2, null, null, null, null, pan2, false);
                    transaction.setDeviceType(MposType.BBposBlue11);
                    // Here the PIN timeout is an Integer, whereas the chip path stores its
                    // timeouts as strings.
                    Hashtable<String, Object> data = new Hashtable<String, Object>();
                    data.put("pinEntryTimeout", 45);
                    // 验证PIN
                    controller.startPinEntry(data);
                }
            } else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_card_no_response));
                reportUseCardEvent();

            } else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_use_icc_card));
                reportUseCardEvent();

            } else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
                sendMessage(1, ValueUtil.getString(R.string.bbpos_tap_card_detected));
                reportUseCardEvent();

            }

        }

        /**
         * Reads the info requested by readCard. Only the three KSN values are used; the others are
         * read and left unused.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> data) {
            String isSupportedTrack1 = data.get("isSupportedTrack1");
            String isSupportedTrack2 = data.get("isSupportedTrack2");
            String isSupportedTrack3 = data.get("isSupportedTrack3");
            String bootloaderVersion = data.get("bootloaderVersion");
            String firmwareVersion = data.get("firmwareVersion");
            String mainProcessorVersion = data.get("mainProcessorVersion");
            String coprocessorVersion = data.get("coprocessorVersion");
            String isUsbConnected = data.get("isUsbConnected");
            String isCharging = data.get("isCharging");
            String batteryLevel = data.get("batteryLevel");
            String batteryPercentage = data.get("batteryPercentage");
            String hardwareVersion = data.get("hardwareVersion");
            String productId = data.get("productId");
            String pinKSN = data.get("pinKsn");
            String emv_ksn = data.get("emvKsn");
            String trackKsn = data.get("trackKsn");
            String csn = data.get("csn");
            String vendorID = data.get("vendorID");
            String terminalSettingVersion = data.get("terminalSettingVersion");
            String deviceSettingVersion = data.get("deviceSettingVersion");
            String formatID = data.get("formatID");

            // The serial is chosen in priority order pinKsn, then trackKsn, then emvKsn; the first
            // non-empty one is stored and posted under code 4.
            if (StringUtil.isNotEmpty(pinKSN)) {
                deviceSerial = pinKSN;
                sendMessage(4, pinKSN);
            } else if (StringUtil.isNotEmpty(trackKsn)) {
                deviceSerial = trackKsn;
                sendMessage(4, trackKsn);
            } else if (StringUtil.isNotEmpty(emv_ksn)) {
                deviceSerial = emv_ksn;
                sendMessage(4, emv_ksn);
            } else {
                // With all three empty, deviceSerial keeps its previous value and a code 1 message
                // is posted.
                sendMessage(1, "硬件设备号获取失败");
            }
        }

        @Override
        public void onReturnDisableInputAmountResult(boolean success) {
            LogFactory.e(tag, "onReturnDisableInputAmountResult");
        }

        @Override
        public void onReturnEmvCardBalance(boolean success, String balance) {
            LogFactory.e(tag, "onReturnEmvCardBalance");
        }

        @Override
        public void onReturnEmvCardDataResult(boolean success, String cardData) {
            LogFactory.e(tag, "onReturnEmvCardDataResult");
        }

        /**
         * Result of getEmvCardNumber in card read mode 2; posted under code 5 like the swiped PAN.
         */
        @Override
        public void onReturnEmvCardNumber(String cardNumber) {
            sendMessage(5, cardNumber);
        }

        @Override
        public void onReturnEmvLoadLog(String[] loadLog) {
            LogFactory.e(tag, "onReturnEmvLoadLog");
        }

        @Override
        public void onReturnEmvTransactionLog(String[] transactionLog) {
            LogFactory.e(tag, "onReturnEmvTransactionLog");
        }

        @Override
        public void onReturnEnableInputAmountResult(boolean success) {
            LogFactory.e(tag, "onReturnEnableInputAmountResult");
        }

        @Override
        public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptData) {
            LogFactory.e(tag, "onReturnEncryptDataResult");
        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean success) {
            LogFactory.e(tag, "onReturnInjectSessionKeyResult");
        }

        @Override
        public void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber) {
            LogFactory.e(tag, "onReturnMagStripeCardNumber");
        }

        @Override
        public void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber) {
            LogFactory.e(tag, "onReturnPhoneNumber");
        }

        /**
         * Completes the swipe path after startPinEntry. ENTERED and BYPASS both post the stored
         * request under code 5, while the other results post a code 1 message and leave the
         * request unchanged.
         */
        @Override
        public void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> decodeData) {
            LogFactory.d("onReturnPinEntryResult", "onReturnPinEntryResult");
            if (pinEntryResult == PinEntryResult.ENTERED) {
                String ksn = decodeData.get("ksn");
                String randomNumber = decodeData.get("randomNumber");
                String epb = decodeData.get("epb");
                String encWorkingKey = decodeData.get("encWorkingKey");
                // content is built from the PIN fields for display text but is never posted.
                String content = "";
                content += (ValueUtil.getString(R.string.bbpos_ksn) + ksn + "\n");
                content += (ValueUtil.getString(R.string.bbpos_epb) + epb + "\n");
                content += (ValueUtil.getString(R.string.bbpos_random_number) + randomNumber + "\n");
                content += (ValueUtil.getString(R.string.bbpos_encrypted_working_key) + encWorkingKey);
                if (transaction != null) {
                    // The encrypted PIN block is stored as card data and the random number as
                    // signature data. This happens only if a transaction exists, from a swipe or
                    // setTransactionResult; otherwise the entered PIN is dropped.
                    transaction.setCardData(epb);
                    transaction.setSignatureData(randomNumber);
                    transaction.setDeviceType(MposType.BBposBlue11);
                    if (active) {
                        handler.sendMessage(handler.obtainMessage(5, transaction));
                    }

                }

                LogFactory.d(tag, "onReturnPinEntryResult ENTERED");
            } else if (pinEntryResult == PinEntryResult.BYPASS) {
                LogFactory.e(tag, "PinEntryResult.BYPASS");
                if (transaction != null) {
                    transaction.setCardData("");
                    transaction.setSignatureData("");
                    transaction.setDeviceType(MposType.BBposBlue11);
                    if (active) {
                        handler.sendMessage(handler.obtainMessage(5, transaction));
                    }
                }
            } else if (pinEntryResult == PinEntryResult.CANCEL) {
                LogFactory.e(tag, "PinEntryResult.CANCEL");
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_pin_canceled));
            } else if (pinEntryResult == PinEntryResult.TIMEOUT) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_pin_timeout));
            } else if (pinEntryResult == PinEntryResult.KEY_ERROR) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_key_error));
            } else if (pinEntryResult == PinEntryResult.NO_PIN) {
                // not pin
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_no_pin));
            }

        }

        @Override
        public void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String setting) {
            LogFactory.e(tag, "onReturnReadTerminalSettingResult");
        }

        @Override
        public void onReturnReversalData(String reversalData) {
            LogFactory.e(tag, "onReturnReversalData");
        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn) {
            LogFactory.e(tag, "onReturnStartEmvResult");
        }

        @Override
        public void onReturnTransactionLog(String transactionLog) {

            LogFactory.e(tag, "onReturnTransactionLog");
        }

        @Override
        public void onReturnTransactionResult(TransactionResult transactionResult) {
            LogFactory.e(tag, "onReturnTransactionResult");

        }

        /**
         * Final EMV outcome. APPROVED and DECLINED post nothing here, so those outcomes reach the
         * UI only through the request posted earlier from onRequestOnlineProcess.
         */
        @Override
        public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data) {
            LogFactory.e(tag, "onReturnTransactionResult:" + transactionResult);
            if (transactionResult == TransactionResult.APPROVED) {

            } else if (transactionResult == TransactionResult.TERMINATED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_terminated));

            } else if (transactionResult == TransactionResult.DECLINED) {

            } else if (transactionResult == TransactionResult.CANCEL) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_cancel));
            } else if (transactionResult == TransactionResult.CAPK_FAIL) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_capk_fail));
            } else if (transactionResult == TransactionResult.NOT_ICC) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_not_icc));
            } else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_app_fail));
            } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_device_error));
            } else if (transactionResult == TransactionResult.APPLICATION_BLOCKED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_application_blocked));
            } else if (transactionResult == TransactionResult.ICC_CARD_REMOVED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_icc_card_removed));
            } else if (transactionResult == TransactionResult.CARD_BLOCKED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_blocked));
            } else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_card_not_supported));
            } else if (transactionResult == TransactionResult.CONDITION_NOT_SATISFIED) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_condition_not_satisfied));
            } else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_invalid_icc_data));
            } else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_missing_mandatory_data));
            } else if (transactionResult == TransactionResult.NO_EMV_APPS) {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_transaction_no_emv_apps));
            } else {
                sendMessage(1, "" + ValueUtil.getString(R.string.bbpos_noreason_error));
                reportUseCardEvent();
            }

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus) {

            LogFactory.e(tag, "onReturnUpdateTerminalSettingResult:" + terminalSettingStatus);
        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResults) {
            LogFactory.e(tag, "onReturnViposBatchExchangeApduResult");
        }

        @Override
        public void onReturnViposExchangeApduResult(String apduResult) {
            LogFactory.e(tag, "onReturnViposExchangeApduResult");
        }

        /**
         * Only SWIPE_OR_INSERT shows a prompt (code 2); other modes post nothing. The text comes
         * from context resources rather than ValueUtil.
         */
        @Override
        public void onWaitingForCard(CheckCardMode checkCardMode) {
            switch (checkCardMode) {
            case SWIPE_OR_INSERT:
                sendMessage(2, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
                break;

            default:
                break;
            }
        }

        /**
         * The APDU, ICC power and print callbacks below are required by the listener interface and
         * do nothing.
         */
        @Override
        public void onReturnApduResult(boolean success, String apdu, int apduLength) {
        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean success, String apdu) {
        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> encryptPinData) {
        }

        @Override
        public void onReturnPowerOffIccResult(boolean success) {
        }

        @Override
        public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) {
        }

        @Override
        public void onPrintDataEnd() {
        }

        @Override
        public void onPrintDataCancelled() {
        }

        @Override
        public void onRequestPrintData(int index, boolean reprint) {
        }

        @Override
        public void onReturnPrintResult(PrintResult printResult) {
        }

        @Override
        public void onWaitingReprintOrPrintNext() {
        }
    }

    @Override
    public MposType getModel() {
        return MposType.BBposBlue11;
    }

    @Override
    public boolean isConnected() {
        return deviceConnected;
    }

    /**
     * Must run before any other controller call; it sets active first so callbacks from
     * getInstance can already post. Calling it again replaces listener and controller without
     * closing the previous ones.
     */
    @Override
    public void startService() {
        active = true;
        listener = new WisePadCallback();
        controller = WisePadController.getInstance(context, listener);
    }

    /**
     * Starts a Bluetooth v2 scan with the supported names and 45 as the second argument; results
     * arrive through onBTv2DeviceListRefresh as code 10.
     */
    @Override
    public void startSearch() {
        if (controller != null) {
            controller.scanBTv2(supportedDeviceNames, 45);
        }
    }

    /**
     * Stores the payment inputs and asks the reader to wait for a swipe or inserted card; the
     * outcome arrives in onReturnCheckCardResult. controller is used without a null check, so
     * startService must have run or a NullPointerException is thrown.
     */
    @Override
    public void startPayment(int transactionType, String transType, String cardInfo, String amount) {
        this.transType = transType;
        this.cardInfo = cardInfo;
        // The amount is stored already formatted by MoneyUtil. onRequestSetAmount and getPayload
        // use this formatted value.
        this.amount = MoneyUtil.showMoneyWithPoint(amount);
        // checkCardMode is kept in the field because the chip branch passes it again to startEmv.
        Hashtable<String, Object> checkCardParams = new Hashtable<String, Object>();
        checkCardMode = CheckCardMode.SWIPE_OR_INSERT;
        checkCardParams.put("checkCardMode", checkCardMode);
        // 检卡
        controller.checkCard(checkCardParams);
    }

    @Override
    public void deactivate() {
        // deviceSerial is cleared too, so it must be requested again after deactivate or close.
        transType = null;
        cardInfo = null;
        amount = null;
        deviceSerial = null;
        transaction = null;
        active = false;
    }

    /**
     * Starts a Bluetooth v2 link only; success comes back through onBTv2Connected.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        if (controller != null) {
            controller.startBTv2(device);
        }
    }

    /**
     * Only stops an ongoing scan; an existing link stays open until close.
     */
    @Override
    public void disconnect() {
        if (controller != null) {
            controller.stopScanBTv2();
        }
    }

    /**
     * Ends the link according to the controller's current connection mode, resets the controller
     * and drops it, then clears the payment state through deactivate. Afterward isReady is false
     * and startService is needed again.
     */
    @Override
    public void close() {
        if (controller != null) {
            // A mode other than the three handled here skips the stop call but still resets the
            // controller.
            ConnectionMode mode = controller.getConnectionMode();
            if (mode == ConnectionMode.BLUETOOTH_2) {
                controller.stopBTv2();
            } else if (mode == ConnectionMode.BLUETOOTH_4) {
                controller.disconnectBTv4();
            } else if (mode == ConnectionMode.AUDIO) {
                controller.stopAudio();
            }
            controller.resetWisePadController();
            controller = null;
        }
        listener = null;
        deactivate();

    }

    /**
     * Always returns null; the serial arrives later through onReturnDeviceInfo as code 4 and is
     * then available from getOperatorId.
     */
    @Override
    public String readCard() {
        if (controller != null) {
            controller.getDeviceInfo();
        }
        return null;
    }

    /**
     * Returns null until a request exists. transType "00" selects the first argument value 1 and
     * any other value selects 0; amount is the MoneyUtil-formatted value stored by startPayment.
     */
    @Override
    public String getPayload() {
        LogFactory.e("blue getFinalXml", "money:" + amount + "|transType=" + transType);
        if (transaction != null) {
            return transaction.buildRequest("00".equals(transType) ? 1 : 0, amount, cardInfo);
        } else {
            return null;
        }
    }

    @Override
    public void stopSearch() {

    }

    @Override
    public String getOperatorId() {
        return deviceSerial;
    }

    @Override
    public void connectByMac(String amount) {

    }

    @Override
    public void setSearchListener(DeviceSearchListener deviceSearchListener) {

    }

    @Override
    public String makeCommand(String amount, String cardInfo, String paytype) {
        return null;
    }

    @Override
    public void sendCommand(String amount, String cardInfo, String paytype) {

    }

    /**
     * Lets a caller supply the request, so a later PIN entry result fills and posts this object
     * instead of one built from a card read.
     */
    @Override
    public void setTransactionResult(MposExtendedRequest mposTransaction) {
        this.transaction = mposTransaction;
    }

    @Override
    public void setStateListener(MposRequest mposTransaction) {

    }

    /**
     * A later onReturnDeviceInfo with a non-empty KSN overwrites this value.
     */
    @Override
    public void setOperatorId(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * All handler traffic through here is dropped unless active. active is true from startService
     * until deactivate, so callbacks after close or deactivate post nothing.
     */
    private void sendMessage(int what, String msg) {
        if (active) {
            handler.sendMessage(handler.obtainMessage(what, msg));
        }

    }

    /**
     * Sends one "UseCard" analytics event per call, only when UmengOemUtil.isAddUmeng allows it;
     * it is called from the failure and card-detected branches above.
     */
    private void reportUseCardEvent() {
        if (UmengOemUtil.isAddUmeng()) {
            // 添加监控
            MobclickAgent.onEvent(context, "UseCard");
        }
    }

}
