/*
 * Drives an audio-jack card reader through the CSwiper library and reports each event to a Handler
 * as a Message, with the what code marking its kind and obj holding text or data. powerOn creates
 * the reader with a SwiperListener and registers receivers, and getSerialNumber reads and
 * normalizes the KSN. sendPayload starts an EMV read, and the listener's onDecodeCompleted stores
 * the card in the static cardData. sendSecureCommand then turns that card into a request message
 * via CardData.buildXmlString, so it needs both a prior sendPayload and a completed decode.
 * connect tears the reader down and unregisters the receivers; headsetPlugged is static and shared
 * by every instance.
 */
package com.gallatix.bank.utils.mpos.aishua2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.itron.android.ftf.Util;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationNum;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.MposPacketBuilder;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposType;

public class SwiperManager implements PosDevice {
    /**
     * Static, so a card read through one instance's listener is visible to any instance until
     * disconnect clears it.
     */
    private static CardData cardData;
    private static boolean headsetPlugged;
    CSwiper swiper;
    /**
     * Used when the caller passes no handler; it only dismisses the activity's dialog, whatever
     * the message.
     */
    Handler defaultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            activity.dismissDialog();
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    Handler handler;
    SwiperListener listener;
    HeadsetReceiver headsetReceiver;
    /**
     * Remembered from sendPayload for later use by sendSecureCommand.
     */
    private String transType;
    TitleBarActivity activity;
    private String ksn;
    private String amount;
    private String emvData;
    /**
     * When true, onDecodeCompleted keeps the card but reports it as unsupported instead of sending
     * the masked PAN.
     */
    private boolean cloudFlashDisabled = false;

    /**
     * context is expected to be a TitleBarActivity, because activity is used right away to read
     * whether a wired headset is on, which seeds isDeviceReady.
     */
    public SwiperManager(Context context, Handler handler) {
        if (context instanceof TitleBarActivity) {
            activity = (TitleBarActivity) context;
        }
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = defaultHandler;
        }
        AudioManager audioManager =
                (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager.isWiredHeadsetOn();
    }

    /**
     * Same setup as the other constructor, plus the cloudFlashDisabled flag.
     */
    public SwiperManager(Context context, Handler handler, boolean cloudFlashDisabled) {
        this.cloudFlashDisabled = cloudFlashDisabled;
        if (context instanceof TitleBarActivity) {
            activity = (TitleBarActivity) context;
        }
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = defaultHandler;
        }
        AudioManager audioManager =
                (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager.isWiredHeadsetOn();
    }

    @Override
    public void powerOn() {
        listener = new SwiperListener();
        swiper = CSwiper.GetInstance(activity, listener);
        swiper.registerServiceReceiver();
        registerHeadsetReceiver();
    }

    @Override
    public void powerOff() {
        // Starts the reader session, if powerOn has created one.
        if (swiper != null) {
            swiper.startCSwiper();
        }
    }

    @Override
    public void reset() {
        // Stops the reader session, if any.
        if (swiper != null) {
            swiper.stopCSwiper();
        }
    }

    @Override
    public void connect() {
        reset();
        disconnect();
        if (swiper != null) {
            swiper.deleteCSwiper();
            swiper.unregisterServiceReceiver();
            swiper = null;
        }
        unregisterHeadsetReceiver();
    }

    @Override
    public void disconnect() {
        // Clears only the stored card and KSN; the reader itself stays alive.
        cardData = null;
        ksn = null;
    }

    @Override
    public String getSerialNumber() {
        if (swiper != null) {
            ksn = swiper.getKSN();
            // Normalize the reader's KSN into the terminal serial format used by the channel
            if (!StringUtil.isEmpty(ksn)) {
                // OEM7001 and OEM7002 keep the length and replace the first six characters with
                // 980001.
                if (Contant.MOBILE_CHANNEL.equals("OEM7001") || Contant.MOBILE_CHANNEL.equals("OEM7002")) {
                    ksn = "980001" + ksn.substring(6, ksn.length());
                } else if (Contant.MOBILE_CHANNEL.equals("OEM7004") && ksn.length() > 20) {
                    ksn = "99" + ksn.substring(5, 19);
                } else {
                    // Other channels end up with 16 characters. A 36-character KSN first becomes
                    // "99" plus its characters 19–34, and the next step keeps the last 14 of
                    // those, that is, original characters 21–34.
                    if (ksn != null && ksn.length() >= 36) {
                        ksn = "99" + ksn.substring(ksn.length() - 17, ksn.length() - 1);
                    }
                    // Any KSN of 15 or more characters becomes "99" plus its last 14, so the
                    // padding step below is skipped.
                    if (ksn != null && ksn.length() >= 15) {
                        ksn = "99" + ksn.substring(ksn.length() - 14, ksn.length());
                    }

                    String[] prefixes = {"99", "990", "9900", "99000", "990000", "9900000"};

                    // Shorter KSNs get a prefix of 2 + (14 − length) characters, which also totals
                    // 16; for example, a 12-character KSN takes "9900".
                    if (ksn != null && ksn.length() < 15) {
                        ksn = prefixes[14 - ksn.length()] + ksn;
                    }
                }
            }
            Log.i("psam", "-----psam-----" + ksn);
            handler.sendMessage(handler.obtainMessage(6, ksn));
        }
        return null;
    }

    @Override
    public void sendPayload(String transType, String amount, String emvData) {
        this.transType = transType;
        this.amount = amount;
        this.emvData = emvData;
        TransactionInfo tr = new TransactionInfo();
        Date now = new Date();
        TransactionDateTime dt = new TransactionDateTime();
        dt.setDateTime(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        TransationTime time = new TransationTime();
        time.setTime(new SimpleDateFormat("HHmmss", Locale.US).format(now));
        TransationCurrencyCode code = new TransationCurrencyCode();
        code.setCode("0156");
        TransationNum num = new TransationNum();
        num.setNum(amount);
        TransationType t = new TransationType();
        t.setType(transType);
        tr.setDateTime(dt);
        tr.setCurrencyCode(code);
        tr.setNum(num);
        tr.setTime(time);
        tr.setType(t);
        // Two flag bytes built from bit strings open the four-byte option array passed to
        // statEmvSwiper.
        int date = Util.binaryStr2Byte("10010000");
        int tag_44 = Util.binaryStr2Byte("00000010");
        if (swiper != null) {
            swiper.statEmvSwiper((byte) 0, new byte[]{(byte) date, (byte) tag_44, 0, 0}, null, this.emvData, null, 45, tr);
        } else {
            // Without powerOn there is no reader, so an error tip goes out as message 1.
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip01)));
        }
    }

    @Override
    public void sendSecureCommand(String mtId, String pwKey, String pin) {
        int transTpye;
        LogFactory.e("getXmlByPin", "money=" + pin + "|mTransType=" + transType);
        if (transType.equals("31")) {
            transTpye = 0;
        } else {
            transTpye = 1;
        }
        handler.sendMessage(handler.obtainMessage(5,
                cardData.buildXmlString(transTpye, pin, amount, ksn, mtId, pwKey)));
    }

    private void registerHeadsetReceiver() {
        // Registers at most once, so repeated powerOn calls do not add a second receiver.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            activity.registerReceiver(headsetReceiver, filter);
        }
    }

    private void markHeadsetPlugged() {
        headsetPlugged = true;
    }

    /**
     * The flag drops in every case; the reader is deleted and the card and KSN cleared only when a
     * reader exists.
     */
    private void markHeadsetUnplugged() {
        headsetPlugged = false;
        if (swiper != null) {
            swiper.deleteCSwiper();
            disconnect();
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            activity.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    @Override
    public boolean isDeviceReady() {
        return headsetPlugged;
    }

    @Override
    public String calculateMac(String ksn, String data, String mac) {
        return MposPacketBuilder.encryptPinBlock(data, ksn, mac);
    }

    @Override
    public String getFirmwareVersion() {
        return ksn;
    }

    @Override
    public boolean isCardInserted() {
        return swiper != null;
    }

    @Override
    public MposType getDeviceModel() {
        return MposType.Aishua_i21v;
    }


    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // State 0 means unplugged. State 1 counts as plugged only when the plug also
                // reports a microphone; otherwise the reader is treated as unplugged too.
                int state = intent.getExtras().getInt("state");
                int microphone = intent.getExtras().getInt("microphone");
                if (state == 0) {
                    handler.sendMessage(handler.obtainMessage(1,
                            ValueUtil.getString(R.string.string_AishuaPosManager_tip15)));
                    markHeadsetUnplugged();
                } else if (state == 1) {
                    if (microphone == 1) {
                        markHeadsetPlugged();
                        handler.sendMessage(handler.obtainMessage(3,
                                ValueUtil.getString(R.string.string_AishuaPosManager_tip16)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(1,
                                ValueUtil.getString(R.string.string_AishuaPosManager_tip15)));
                        markHeadsetUnplugged();
                    }
                }
            }
        }

    }

    /**
     * Turns reader callbacks into handler messages: what 1 carries errors and failures, 2 progress
     * tips and 3 a plug-in notice.
     */
    class SwiperListener implements CSwiperStateChangedListener {

        @Override
        public void onCardSwipeDetected() {
            handler.sendMessage(handler.obtainMessage(2,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip02)));
        }

        @Override
        public void onInterrupted() {
            handler.sendMessage(handler.obtainMessage(1,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip03)));
        }

        @Override
        public void onNoDeviceDetected() {
            handler.sendMessage(handler.obtainMessage(1,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip04)));
        }

        @Override
        public void onTimeout() {
            handler.sendMessage(handler.obtainMessage(1,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip05)));
        }

        @Override
        public void onDecodingStart() {
            handler.sendMessage(handler.obtainMessage(2,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip06)));
        }

        @Override
        public void onWaitingForCardSwipe() {
            handler.sendMessage(
                    handler.obtainMessage(9, activity.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2)));
        }

        @Override
        public void onWaitingForDevice() {
            handler.sendMessage(handler.obtainMessage(2,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip07)));
        }

        @Override
        public void onDevicePlugged() {
            handler.sendMessage(handler.obtainMessage(3,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip08)));
            markHeadsetPlugged();
        }

        @Override
        public void onDeviceUnplugged() {
            handler.sendMessage(handler.obtainMessage(1,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip09)));
        }

        @Override
        public void onDecodeCompleted(String formatID, String ksn, String encTracks,
                                      int track1Length, int track2Length, int track3Length,
                                      String randomNumber,
                                      String maskedPAN, String pan, String expiryDate,
                                      String cardHolderName,
                                      String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data) {
            // Stored before the cloudFlashDisabled check, so sendSecureCommand can still use the
            // card even when the read is reported as unsupported.
            cardData =
                    new CardData(formatID, ksn, encTracks, track1Length, track2Length,
                            track3Length,
                            randomNumber, maskedPAN, pan, expiryDate, cardHolderName, mac, cardType,
                            cardSeriNo, ic55Data);

            if (cloudFlashDisabled) {
                handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(
                        R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                return;
            }
            String cardSeriNoStr = "";
            if (cardSeriNo != null) {
                cardSeriNoStr = Util.BinToHex(cardSeriNo, 0, cardSeriNo.length);
            }
            String ic55DataStr = "";
            if (ic55Data != null) {
                ic55DataStr = Util.BinToHex(ic55Data, 0, ic55Data.length);
            }
            StringBuffer cardInforStr = new StringBuffer();

            cardInforStr.append("formatID:" + formatID + "\n")
                    .append("ksn:" + ksn + "\n")
                    .append("track1Length :" + track1Length + "\n")
                    .append("track2Length:" + track2Length + "\n")
                    .append("track3Length:" + track3Length + "\n")
                    .append("encTracks:" + encTracks + "\n")
                    .append("randomNumber: " + randomNumber + "\n")
                    .append("maskedPAN :" + maskedPAN + "\n")
                    .append("pan :" + pan + "\n")
                    .append("expiryDate:" + expiryDate + "\n")
                    .append("cardHolderName : " + cardHolderName + "\n")
                    .append("mac: " + mac + "\n")
                    .append("cardType: " + cardType + "\n")
                    .append("cardSeriNo: " + cardSeriNoStr + "\n")
                    .append("ic55Data: " + ic55DataStr);

            // Only the masked PAN goes to the handler, as message 4.
            handler.sendMessage(handler.obtainMessage(4, maskedPAN));
        }

        @Override
        public void onError(int errorState, String errorMessage) {
            handler.sendMessage(handler.obtainMessage(1, errorMessage));
        }

        @Override
        public void onDecodeError(DecodeResult decodeResult) {
            // A plain swipe failure leaves the reader running and sends message 7. Any other
            // result stops it first, and results other than the three checked below then send
            // nothing.
            if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {
                swiper.stopCSwiper();
            }
            if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
                handler.sendMessage(handler.obtainMessage(7,
                        ValueUtil.getString(R.string.string_AishuaPosManager_tip10)));
            }

            if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
                handler.sendMessage(handler.obtainMessage(1,
                        ValueUtil.getString(R.string.string_AishuaPosManager_tip11)));
            }

            if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
                handler.sendMessage(handler.obtainMessage(1,
                        ValueUtil.getString(R.string.string_AishuaPosManager_tip12)));
            }
            if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
                handler.sendMessage(handler.obtainMessage(1,
                        ValueUtil.getString(R.string.string_AishuaPosManager_tip13)));
            }
        }

        @Override
        public void onICResponse(int lastState, byte[] resultScript, byte[] data) {
            // Null script or data become empty strings, so the report text is still built.
            String scriptStr = "";
            if (resultScript != null) {
                scriptStr = Util.BinToHex(resultScript, 0, resultScript.length);
            }
            String dataStr = "";
            if (data != null) {
                dataStr = Util.BinToHex(data, 0, data.length);
            }
            handler.sendMessage(handler.obtainMessage(1,
                    "result:" + lastState + "\n" + "resuiltScript:"
                            + scriptStr + "\n" + "data:" + dataStr));
        }

        @Override
        public void EmvOperationWaitiing() {
            handler.sendMessage(handler.obtainMessage(8,
                    ValueUtil.getString(R.string.string_AishuaPosManager_tip14)));
        }

    }

}
