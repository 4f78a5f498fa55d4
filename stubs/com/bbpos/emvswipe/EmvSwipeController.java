// Stand-in for the BBPOS EmvSwipe SDK's com.bbpos.emvswipe.EmvSwipeController: an audio-jack reader that is plugged in
// (with card.reader=none none is, and commands get onNoDeviceDetected); it reads the card of com.pos.device.CardSettings
// (com.bbpos.StandInCard: inserted and run through EMV when a chip card, else swiped), takes the PIN the app sends, and
// answers on the main thread, like the SDK, through the app's EmvSwipeControllerListener.
package com.bbpos.emvswipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.StandInCard;
import com.pos.device.CardSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EmvSwipeController {
    /**
     * This enum and the other empty ones here declare no constants in this stub, so their
     * callbacks can never be given a value, whereas the SDK's enums define constants.
     */
    public enum AutoConfigError {}

    public enum BatteryStatus {}

    public enum CheckCardMode {SWIPE_OR_INSERT}

    public enum CheckCardResult {NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, USE_ICC_CARD, TAP_CARD_DETECTED}

    public enum DisplayText {}

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, VOLUME_WARNING_NOT_ACCEPTED,
        FAIL_TO_START_AUDIO
    }

    public enum NfcDataExchangeStatus {}

    public enum StartEmvResult {}

    public enum TerminalSettingStatus {}

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, DEVICE_ERROR, APPLICATION_BLOCKED, ICC_CARD_REMOVED,
        CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NO_EMV_APPS
    }

    public enum TransactionType {GOODS}

    public interface EmvSwipeControllerListener {
        void onAutoConfigCompleted(boolean flag, String settings);
        void onAutoConfigError(AutoConfigError error);
        void onAutoConfigProgressUpdate(double progress);
        void onBatchDataDetected();
        void onBatteryLow(BatteryStatus batteryStatus);
        void onDeviceHere(boolean isConnected);
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error errorState, String errorMessage);
        void onNoDeviceDetected();
        void onOnlineProcessDataDetected();
        void onPowerDown();
        void onRequestAdviceProcess(String tlv);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestReferProcess(String referPan);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestVerifyID(String idData);
        void onReturnApduResult(boolean success, String apdu, int length);
        void onReturnApduResultWithPkcs7Padding(boolean success, String apdu);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKList(List<CAPK> capkList);
        void onReturnCAPKLocation(String location);
        void onReturnCancelCheckCardResult(boolean success);
        void onReturnEmvCardBalance(boolean success, String balance);
        void onReturnEmvCardDataResult(boolean success, String data);
        void onReturnEmvLoadLog(String[] logs);
        void onReturnEmvReport(String report);
        void onReturnEmvReportList(Hashtable<String, String> reportList);
        void onReturnEmvTransactionLog(String[] logs);
        void onReturnEncryptDataResult(boolean success, Hashtable<String, String> data);
        void onReturnNfcDataResult(NfcDataExchangeStatus status, String data, int length);
        void onReturnPowerOffIccResult(boolean success);
        void onReturnPowerOffNfcResult(boolean success);
        void onReturnPowerOnIccResult(boolean success, String data, String extra, int length);
        void onReturnPowerOnNfcResult(boolean success, String data, int length);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String setting);
        void onReturnReversalData(String tlv);
        void onReturnStartEmvResult(StartEmvResult result, String data);
        void onReturnTransactionLog(String log);
        void onReturnTransactionResult(TransactionResult result);
        void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
        void onReturnUpdateCAPKResult(boolean success);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String apdu);
        void onReversalDataDetected();
        void onRequestPinEntry();
        void onRequestOnlineProcess(String tlv);
        void onRequestFinalConfirm();
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onReturnBatchData(String tlv);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> decodeData);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEncryptPinResult(Hashtable<String, String> decodeData);
        void onReturnKsn(Hashtable<String, String> ksnResult);
        void onWaitingForCard(CheckCardMode mode);
    }

    private interface Call {
        void on(EmvSwipeControllerListener l);
    }

    private static EmvSwipeController instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EmvSwipeControllerListener listener;
    private boolean started;
    private String amount;

    public static EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
        if (instance == null) instance = new EmvSwipeController();
        instance.listener = listener;
        return instance;
    }

    /** the reader answers later, on the main thread; after resetEmvSwipeController nothing more */
    private void post(final Call c) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) c.on(listener);
            }
        });
    }

    private boolean linked() {
        boolean here = started && !CardSettings.noReader();
        if (!here) post(l -> l.onNoDeviceDetected());
        return here;
    }

    public static Hashtable<String, String> decodeTlv(String tlv) {
        return StandInCard.decodeTlv(tlv);
    }

    /**
     * This only sets a flag, which linked and setDetectDeviceChange check. The SDK's startAudio
     * starts the audio link to the reader.
     */
    public void startAudio() {
        started = true;
    }

    public void stopAudio() {
        started = false;
    }

    public void setDetectDeviceChange(boolean detect) {
        if (detect && started && !CardSettings.noReader()) post(l -> l.onDevicePlugged());
    }

    public void resetEmvSwipeController() {
        listener = null;
        instance = null;
    }

    public void getDeviceInfo() {
        if (linked()) post(l -> l.onReturnDeviceInfo(StandInCard.deviceInfo()));
    }

    public void getKsn() {
        if (linked()) post(l -> l.onReturnKsn(StandInCard.deviceInfo()));
    }

    public void checkCard() {
        if (!linked()) return;
        post(l -> l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT));
        if (StandInCard.isChip()) post(l -> l.onReturnCheckCardResult(CheckCardResult.ICC, null));
        else post(l -> l.onReturnCheckCardResult(CheckCardResult.MCR, StandInCard.swipe()));
    }

    public void cancelCheckCard() {
        post(l -> l.onReturnCancelCheckCardResult(true));
    }

    public void getEmvCardNumber() {
        if (linked()) post(l -> l.onReturnEmvCardNumber(CardSettings.cardNumber()));
    }

    /** EMV: amount, final confirm, PIN from the app, online request, result */
    public void startEmv(Hashtable<String, Object> data) {
        // The data table is ignored in this stub, although the SDK reads its EMV settings from it.
        if (linked()) post(l -> l.onRequestSetAmount());
    }

    /**
     * This keeps only the amount and always returns true. The cashback, currency code and
     * transaction type are ignored, whereas the SDK passes them on to the reader.
     */
    public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        this.amount = amount;
        post(l -> l.onRequestFinalConfirm());
        return true;
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        if (confirmed) post(l -> l.onRequestPinEntry());
        else post(l -> l.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String, String>()));
    }

    public void sendPinEntryResult(final String pin) {
        post(l -> l.onRequestOnlineProcess(StandInCard.onlineTlv(amount, pin)));
    }

    /** 8A (authorisation response code) "00" approves */
    public void sendOnlineProcessResult(String tlv) {
        // Only tag 8A of the reply is read here. Any other data in the reply is dropped, whereas
        // the SDK passes the host's response on to the card.
        final boolean approved = "3030".equals(decodeTlv(tlv).get("8A"));
        post(l -> l.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED,
                new Hashtable<String, String>()));
    }

    /** startEmv gives the terminal time, so the stand-in never asks for it */
    public void sendTerminalTime(String terminalTime) {
    }
}
