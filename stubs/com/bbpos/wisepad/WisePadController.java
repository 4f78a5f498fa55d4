// Stand-in for the BBPOS WisePad SDK's com.bbpos.wisepad.WisePadController: a Bluetooth 2 reader that scanBTv2 finds
// and startBTv2 connects (with card.reader=none none is found); it reads the card of com.pos.device.CardSettings
// (com.bbpos.StandInCard: inserted and run through EMV when a chip card, else swiped), takes card.pin on its keypad,
// and answers on the main thread, like the SDK, through the app's WisePadControllerListener.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.StandInCard;
import com.pos.device.CardSettings;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {
    /**
     * This enum and the other empty ones here declare no constants in this stub, so their
     * callbacks can never be given a value, whereas the SDK's enums define constants.
     */
    public enum BatteryStatus {}

    public enum CheckCardMode {SWIPE_OR_INSERT}

    public enum CheckCardResult {NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, USE_ICC_CARD, TAP_CARD_DETECTED}

    public enum ConnectionMode {AUDIO, BLUETOOTH_2, BLUETOOTH_4}

    public enum CurrencyCharacter {YUAN}

    public enum DisplayText {}

    public enum EmvOption {START}

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_AUDIO,
        FAIL_TO_START_BTV4, BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED, COMM_LINK_UNINITIALIZED
    }

    public enum PhoneEntryResult {}

    public enum PinEntryResult {ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN}

    public enum PinEntrySource {KEYPAD}

    public enum PrintResult {SUCCESS, NO_PAPER, WRONG_CMD, OVERHEAT, PRINTER_ERROR}

    public enum StartEmvResult {}

    public enum TerminalSettingStatus {}

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, APPLICATION_BLOCKED,
        ICC_CARD_REMOVED, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, INVALID_ICC_DATA,
        MISSING_MANDATORY_DATA, NO_EMV_APPS
    }

    public enum TransactionType {GOODS}

    public interface WisePadControllerListener {
        void onAudioDeviceNotFound();
        void onBTv2Connected(BluetoothDevice device);
        void onBTv2Detected();
        void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices);
        void onBTv2DeviceNotFound();
        void onBTv2Disconnected();
        void onBTv2ScanStopped();
        void onBTv2ScanTimeout();
        void onBTv4Connected();
        void onBTv4DeviceListRefresh(List<BluetoothDevice> foundDevices);
        void onBTv4Disconnected();
        void onBTv4ScanStopped();
        void onBTv4ScanTimeout();
        void onBatteryLow(BatteryStatus batteryStatus);
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error error, String errorMessage);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestAdviceProcess(String tlv);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestFinalConfirm();
        void onRequestInsertCard();
        void onRequestOnlineProcess(String tlvData);
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onRequestPrintData(int index, boolean reprint);
        void onRequestReferProcess(String referPan);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onRequestVerifyID(String idData);
        void onReturnAmount(Hashtable<String, String> amountData);
        void onReturnAmountConfirmResult(boolean confirmed);
        void onReturnApduResult(boolean success, String apdu, int apduLength);
        void onReturnApduResultWithPkcs7Padding(boolean success, String apdu);
        void onReturnBatchData(String tlvData);
        void onReturnCancelCheckCardResult(boolean canceled);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnDisableInputAmountResult(boolean success);
        void onReturnEmvCardBalance(boolean success, String balance);
        void onReturnEmvCardDataResult(boolean success, String cardData);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvLoadLog(String[] loadLog);
        void onReturnEmvTransactionLog(String[] transactionLog);
        void onReturnEnableInputAmountResult(boolean success);
        void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptData);
        void onReturnEncryptPinResult(Hashtable<String, String> encryptPinData);
        void onReturnInjectSessionKeyResult(boolean success);
        void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber);
        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber);
        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> pinData);
        void onReturnPowerOffIccResult(boolean success);
        void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength);
        void onReturnPrintResult(PrintResult printResult);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String setting);
        void onReturnReversalData(String reversalData);
        void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn);
        void onReturnTransactionLog(String transactionLog);
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResults);
        void onReturnViposExchangeApduResult(String apduResult);
        void onWaitingForCard(CheckCardMode waitingMode);
        void onWaitingReprintOrPrintNext();
    }

    private interface Call {
        void on(WisePadControllerListener l);
    }

    static final String READER_ADDRESS = "00:11:22:33:44:66";
    private static WisePadController instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WisePadControllerListener listener;
    private ConnectionMode mode;
    private String amount;
    private int printCount, printed;

    public static WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) instance = new WisePadController();
        instance.listener = listener;
        return instance;
    }

    /** the reader answers later, on the main thread; after resetWisePadController nothing more */
    private void post(final Call c) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) c.on(listener);
            }
        });
    }

    private boolean linked() {
        if (mode == null) post(l -> l.onError(Error.COMM_LINK_UNINITIALIZED, "no reader connected"));
        return mode != null;
    }

    public static Hashtable<String, String> decodeTlv(String tlv) {
        return StandInCard.decodeTlv(tlv);
    }

    /** the text as the printer's Chinese code page (GBK) */
    public static byte[] getUnicodeCommand(String text) {
        return text.getBytes(Charset.forName("GBK"));
    }

    /**
     * No radio scan runs and the names and timeout are ignored: the one device at READER_ADDRESS
     * is reported at once. The SDK searches for nearby readers whose names match until the
     * timeout.
     */
    public void scanBTv2(String[] deviceNames, int timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (CardSettings.noReader() || adapter == null) {
            post(l -> l.onBTv2ScanTimeout());
            return;
        }
        final List<BluetoothDevice> found = Collections.singletonList(adapter.getRemoteDevice(READER_ADDRESS));
        post(l -> l.onBTv2DeviceListRefresh(found));
    }

    public void stopScanBTv2() {
        post(l -> l.onBTv2ScanStopped());
    }

    public void startBTv2(final BluetoothDevice device) {
        if (CardSettings.noReader() || device == null) {
            post(l -> l.onBTv2DeviceNotFound());
            return;
        }
        mode = ConnectionMode.BLUETOOTH_2;
        post(l -> l.onBTv2Connected(device));
    }

    public void stopBTv2() {
        if (mode == ConnectionMode.BLUETOOTH_2) post(l -> l.onBTv2Disconnected());
        mode = null;
    }

    /** never connected over Bluetooth 4 */
    public void disconnectBTv4() {
    }

    /** never connected over audio */
    public void stopAudio() {
    }

    public ConnectionMode getConnectionMode() {
        return mode;
    }

    public void resetWisePadController() {
        listener = null;
        instance = null;
    }

    public void getDeviceInfo() {
        if (linked()) post(l -> l.onReturnDeviceInfo(StandInCard.deviceInfo()));
    }

    public void checkCard(Hashtable<String, Object> data) {
        if (!linked()) return;
        final CheckCardMode cardMode = (CheckCardMode) data.get("checkCardMode");
        post(l -> l.onWaitingForCard(cardMode));
        // The card from CardSettings is reported straight away with no timeout, whereas the SDK
        // waits for the customer to swipe or insert a card.
        if (StandInCard.isChip()) post(l -> l.onReturnCheckCardResult(CheckCardResult.ICC, null));
        else post(l -> l.onReturnCheckCardResult(CheckCardResult.MCR, StandInCard.swipe()));
    }

    public void getEmvCardNumber() {
        if (linked()) post(l -> l.onReturnEmvCardNumber(CardSettings.cardNumber()));
    }

    public void startPinEntry(Hashtable<String, Object> data) {
        // The data table is ignored, and ENTERED is answered at once with card.pin. The SDK waits
        // for the customer to type the PIN on the keypad.
        if (linked()) post(l -> l.onReturnPinEntryResult(PinEntryResult.ENTERED, StandInCard.pinData(CardSettings.pin())));
    }

    /** EMV: amount, final confirm, PIN on the keypad, online request, result */
    public void startEmv(Hashtable<String, Object> data) {
        if (linked()) post(l -> l.onRequestSetAmount());
    }

    public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type,
            CurrencyCharacter[] currencyCharacters) {
        this.amount = amount;
        post(l -> l.onRequestFinalConfirm());
        return true;
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        if (!confirmed) {
            post(l -> l.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String, String>()));
            return;
        }
        post(l -> l.onRequestPinEntry(PinEntrySource.KEYPAD));
        // The PIN from CardSettings is sent straight on, so onRequestPinEntry is only a notice
        // here. The SDK waits for the customer's keypad entry.
        sendPinEntryResult(CardSettings.pin());
    }

    public void sendPinEntryResult(final String pin) {
        post(l -> l.onRequestOnlineProcess(StandInCard.onlineTlv(amount, pin)));
    }

    /** 8A (authorisation response code) "00" approves */
    public void sendOnlineProcessResult(String tlv) {
        final boolean approved = "3030".equals(decodeTlv(tlv).get("8A"));
        // Only tag 8A of the reply is read here. Any other data in the reply is dropped, whereas
        // the SDK passes the host's response on to the card.
        post(l -> l.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED,
                new Hashtable<String, String>()));
    }

    /** startEmv gives the terminal time, so the stand-in never asks for it */
    public void sendTerminalTime(String terminalTime) {
    }

    /**
     * The timeout is ignored in this stub.
     */
    public void startPrinting(int count, int timeout) {
        printCount = count;
        printed = 0;
        if (linked() && count > 0) post(l -> l.onRequestPrintData(0, false));
    }

    /**
     * The bytes are discarded and nothing is printed; after the last part the result is always
     * SUCCESS. The SDK sends the data to the reader's printer and can report NO_PAPER or another
     * failure.
     */
    public void sendPrintData(byte[] data) {
        final int next = ++printed;
        if (next < printCount) {
            post(l -> l.onRequestPrintData(next, false));
        } else {
            post(l -> l.onReturnPrintResult(PrintResult.SUCCESS));
            post(l -> l.onPrintDataEnd());
        }
    }
}
