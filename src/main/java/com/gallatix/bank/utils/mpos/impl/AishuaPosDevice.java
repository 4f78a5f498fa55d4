/*
 * Drives a card swiper plugged into the headset jack through the CSwiper library and reports each
 * event to a caller Handler as a Message whose what code marks its kind. The lifecycle runs as
 * follows: powerOn builds the swiper and registers receivers, powerOff starts a swipe, and
 * sendPayload hands the transaction details to statEmvSwiper. The listener's onDecodeCompleted
 * then saves the card data in the static lastResult, and sendSecureCommand turns that result plus
 * PAN, PIN and amount into a request string. A headset-plug receiver tracks whether the reader is
 * in the jack, releasing the swiper on unplug and rebuilding it on a plug with microphone. connect
 * tears all of this down.
 */
package com.gallatix.bank.utils.mpos.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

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
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.MposPacketBuilder;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposType;

/**
 * Handler what codes used here: 1 error or notice text, 2 status text, 3 reader plugged in, 4
 * masked PAN, 5 built request, 6 KSN, 7 swipe failure, 8 EMV waiting, 9 waiting for card swipe.
 */
public class AishuaPosDevice implements PosDevice {

    Context context; // 上下文
    CSwiper swiper; // 刷卡器实例
    Handler handler; // 接收刷卡器消息的Handler
    /**
     * Replaced by each powerOn and handed to CSwiper.GetInstance, so all reader callbacks arrive
     * through it.
     */
    SwiperStateListener stateListener;
    private String transType; // 交易类型
    private String transNum;
    private String extraData;
    /**
     * Cached by getSerialNumber, returned by getFirmwareVersion and used by sendSecureCommand;
     * disconnect clears it.
     */
    private String ksn;
    HeadsetPlugReceiver headsetReceiver; // 插拔耳机监听器
    /**
     * Static, so the latest decode is shared by every instance. It is written in onDecodeCompleted
     * and cleared by disconnect.
     */
    private static MposRequest lastResult;
    /**
     * Static and shared: the constructors seed it from AudioManager.isWiredHeadsetOn, and the
     * headset receiver and onDevicePlugged update it.
     */
    private static boolean headsetPlugged; // 耳机是否已插入
    private boolean cloudFlashDisabled = false; // 为 true 时刷卡结果不再处理，只提示不支持云闪付

    /**
     * A null handler falls back to noopHandler, which drops every message, so the callbacks below
     * need no null check. Field initialisers run before the constructor body, so noopHandler
     * already exists here.
     */
    public AishuaPosDevice(Context context, Handler handler) {
        this.context = context;
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = noopHandler;
        }
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager.isWiredHeadsetOn();
    }

    /**
     * Same as the two-argument constructor, but it sets cloudFlashDisabled first.
     */
    public AishuaPosDevice(Context context, Handler handler, boolean cloudFlashDisabled) {
        this.cloudFlashDisabled = cloudFlashDisabled;
        this.context = context;
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = noopHandler;
        }
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager.isWiredHeadsetOn();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * creating this object, and that thread must have one.
     */
    Handler noopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void powerOn() {
        // Each call makes a new listener. registerHeadsetReceiver is guarded, so calling powerOn
        // again, as markHeadsetPlugged does, does not register a second receiver.
        stateListener = new SwiperStateListener();
        swiper = CSwiper.GetInstance(context, stateListener); // 创建CSwiper对象,获取刷卡器实例
        swiper.registerServiceReceiver(); // 注册刷卡器服务的广播接收器
        registerHeadsetReceiver();
    }

    @Override
    public void powerOff() {
        // Despite the name, this starts a swipe on an existing swiper; before powerOn it does
        // nothing.
        if (swiper != null) {
            swiper.startCSwiper(); // 启动刷卡
        }
    }

    @Override
    public void reset() {
        // Stops the swipe in progress, and does nothing when no swiper exists.
        if (swiper != null) {
            swiper.stopCSwiper(); // 停止刷卡
        }
    }

    @Override
    public void connect() {
        // 停止刷卡、清除数据并释放刷卡器和接收器
        reset();
        disconnect();
        // Unlike clearHeadsetPlugged, this path also unregisters the headset receiver, so later
        // plug events no longer rebuild the swiper.
        if (swiper != null) {
            swiper.deleteCSwiper();
            swiper.unregisterServiceReceiver();
            swiper = null;
        }
        unregisterHeadsetReceiver();
    }

    @Override
    public void disconnect() {
        // 清除上次刷卡结果和KSN
        lastResult = null;
        ksn = null;
    }

    @Override
    public String getSerialNumber() {
        // KSN通过handler发送，返回值恒为null
        if (swiper != null) {
            // Stores the KSN in the cached field before posting it as what 6; getFirmwareVersion
            // later returns that cached value.
            ksn = swiper.getKSN(); // 获取KSN
            handler.sendMessage(handler.obtainMessage(6, ksn));
        }
        return null;
    }

    @Override
    public void sendPayload(String transType, String transNum, String extraData) {
        // Kept for sendSecureCommand, which reads transType and transNum after the card has been
        // read.
        this.transType = transType;
        this.transNum = transNum;
        this.extraData = extraData;

        TransactionInfo info = new TransactionInfo();
        Date now = new Date();
        TransactionDateTime tdt = new TransactionDateTime();
        // Date and time are formatted from one Date, so the two cannot straddle midnight.
        // Locale.US keeps the digits ASCII.
        tdt.setDateTime(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        TransationTime tt = new TransationTime();
        tt.setTime(new SimpleDateFormat("HHmmss", Locale.US).format(now));
        TransationCurrencyCode tcc = new TransationCurrencyCode();
        tcc.setCode("0156"); // 交易货币代码
        TransationNum transationNum = new TransationNum();
        transationNum.setNum(transNum);
        TransationType tt01 = new TransationType();
        tt01.setType(transType); // 交易类型
        info.setDateTime(tdt);
        info.setCurrencyCode(tcc);
        info.setNum(transationNum);
        info.setTime(tt);
        info.setType(tt01);

        // The two binary strings become the first two bytes of a four-byte flag array, and the
        // last two bytes stay zero.
        int tag1 = Util.binaryStr2Byte("10000000");
        int tag2 = Util.binaryStr2Byte("00000010");
        if (swiper != null) {
            swiper.statEmvSwiper((byte)0, new byte[]{(byte) tag1, (byte) tag2, 0, 0}, null, extraData, null, 45, info);
        } else {
            // Without powerOn there is no swiper, so the caller gets a what 1 message instead of a
            // read.
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip01)));
        }
    }

    @Override
    public void sendSecureCommand(String pan, String pin, String amount) {
        LogFactory.e("getXmlByPin","money="+ amount+"|mTransType="+transType);
        // transType "31" gives userAuth 0 and any other value gives 1. transType must have been
        // set by sendPayload, and lastResult by a completed decode, or this throws
        // NullPointerException.
        int userAuth = transType.equals("31") ? 0 : 1;
        String request = lastResult.buildRequest(userAuth, amount, transNum,ksn, pan, pin); // 用上次刷卡结果组装请求
        handler.sendMessage(handler.obtainMessage(5, request));
    }

    @Override
    public String calculateMac(String pan, String pin, String key) {
        // Returns the result of MposPacketBuilder.encryptPinBlock; pin is passed before pan, the
        // reverse of this method's parameter order.
        return MposPacketBuilder.encryptPinBlock(pin, pan, key);
    }

    @Override
    public String getFirmwareVersion() {
        // Returns the KSN cached by getSerialNumber, not a firmware string; it is null before that
        // call or after disconnect.
        return ksn;
    }

    @Override
    public boolean isDeviceReady() {
        // 耳机孔是否插入设备
        return headsetPlugged;
    }

    @Override
    public boolean isCardInserted() {
        // 刷卡器实例是否存在
        return (swiper != null);
    }

    @Override
    public MposType getDeviceModel() {
        return MposType.Aishua_5;
    }

    /**
     * The null check means repeated calls register only one receiver.
     */
    private void registerHeadsetReceiver() {
        // 监听耳机拔插
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver();
            IntentFilter headsetFilter = new IntentFilter(); // 广播过滤器
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);//添加动作
            context.registerReceiver(headsetReceiver, headsetFilter);//注册receiver
        }
    }

    /**
     * Called from both the plug broadcast and onDevicePlugged; the null check keeps an existing
     * swiper from being rebuilt.
     */
    private void markHeadsetPlugged() {
        headsetPlugged = true;
        // An unplug released the swiper; a new plug sets it up again.
        if (swiper == null) {
            powerOn();
        }
    }
    /**
     * Releases the swiper and the cached card data but keeps the headset receiver registered, so
     * the next plug with microphone can call powerOn again.
     */
    private void clearHeadsetPlugged() {
        headsetPlugged = false;
        if (swiper != null) {
            swiper.deleteCSwiper();
            swiper.unregisterServiceReceiver();
            swiper = null;
            disconnect();
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 获取广播的action
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) { // 耳机拔插事件
                int state = intent.getExtras().getInt("state"); // 耳机插入状态
                int microphone = intent.getExtras().getInt("microphone"); // 是否带麦克
                if (state == 0) { // 耳机拔出
                    handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15)));
                    clearHeadsetPlugged();
                } else if (state == 1){ // 耳机插入
                    if (microphone == 1) { // 带有麦克的耳机插入
                        markHeadsetPlugged();
                        handler.sendMessage(handler.obtainMessage(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip16)));
                    } else{
                        // A headset without microphone is handled like an unplug, so the swiper is
                        // released.
                        handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip15)));
                        clearHeadsetPlugged();
                    }
                }
            }
        }
    }

    /**
     * @category 状态报告
     */
    class SwiperStateListener implements CSwiperStateChangedListener {

        /******************************************* 等待和检测动作 *************************************************/

        @Override
        public void onWaitingForDevice() {
            handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.string_AishuaPosManager_tip07)));
        }

        @Override
        public void onDeviceUnplugged() {
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip09)));
        }

        @Override
        public void onDevicePlugged() {
            // The notice is posted before markHeadsetPlugged, which calls powerOn only if the
            // swiper had been released.
            handler.sendMessage(handler.obtainMessage(3, ValueUtil.getString(R.string.string_AishuaPosManager_tip08)));
            markHeadsetPlugged();
        }

        @Override
        public void onWaitingForCardSwipe() {
            handler.sendMessage(handler.obtainMessage(9, context.getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2)));
        }

        @Override
        public void onCardSwipeDetected() {
            handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.string_AishuaPosManager_tip02)));
        }

        @Override
        public void onDecodingStart() {
            handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.string_AishuaPosManager_tip06)));
        }

        @Override
        public void onTimeout() {
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip05)));
        }

        @Override
        public void onInterrupted() {
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip03)));

        }

        @Override
        public void onNoDeviceDetected() {
            handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip04)));
        }


        /**
         * 解码完成回调：保存刷卡结果，并把卡号掩码发给handler
         */
        @Override
        public void onDecodeCompleted(
                String formatID, String ksn, String encTracks,
                int track1Length, int track2Length, int track3Length,
                String randomNumber, String maskedPAN, String pan,
                String expiryDate, String cardHolderName, String mac,
                int cardType,
                byte[] cardSeriNoBytes, byte[] ic55Bytes
        ) {
            // Saved before the cloudFlashDisabled check, so lastResult is set even when the caller
            // receives only the not-supported notice.
            lastResult = new MposRequest(formatID, ksn, encTracks,
                    track1Length, track2Length, track3Length,
                    randomNumber, maskedPAN, pan,
                    expiryDate, cardHolderName, mac,
                    cardType, cardSeriNoBytes, ic55Bytes, false);

            String cardSeriNo = "";
            String ic55Data = "";
            // With cloudFlashDisabled set, the handler gets only this what 2 notice and no masked
            // PAN.
            if (cloudFlashDisabled) { // 不支持云闪付
                handler.sendMessage(handler.obtainMessage(2, ValueUtil.getString(R.string.module_pay_by_user_not_support_cloud_flash_payment)));
                return;
            }

            if (cardSeriNoBytes != null) {
                cardSeriNo = Util.BinToHex(cardSeriNoBytes, 0, cardSeriNoBytes.length);
            }
            if (ic55Bytes != null) {
                ic55Data = Util.BinToHex(ic55Bytes, 0, ic55Bytes.length);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("formatID:" + formatID + '\n');
            sb.append("ksn:" + ksn + '\n');
            sb.append("track1Length :" + track1Length + '\n');
            sb.append("track2Length:" + track2Length + '\n');
            sb.append("track3Length:" + track3Length + '\n');
            sb.append("encTracks:" + encTracks + '\n');
            sb.append("randomNumber: " + randomNumber + '\n');
            sb.append("maskedPAN :" + maskedPAN + '\n');
            sb.append("pan :" + pan + '\n');
            sb.append("expiryDate:" + expiryDate + '\n');
            sb.append("cardHolderName : " + cardHolderName + '\n');
            sb.append("mac: " + mac + '\n');
            sb.append("cardType: " + cardType + "\n");
            sb.append("cardSeriNo: " + cardSeriNo + "\n");
            sb.append("ic55Data: " + ic55Data);

            // Only the masked PAN reaches the handler, as what 4; the full card data stays in
            // lastResult.
            handler.sendMessage(handler.obtainMessage(4, maskedPAN));
            LogFactory.d("dev_user", maskedPAN);
        }

        @Override
        public void onError(int errorState, String message) {
            handler.sendMessage(handler.obtainMessage(1, message));
        }

        /**
         * 解码失败回调：除刷卡失败外先停止刷卡，再按错误类型发送提示
         */
        @Override
        public void onDecodeError(DecodeResult decodeError) {
            // Every decode error except DECODE_SWIPE_FAIL stops the swiper. A swipe failure leaves
            // it running and is reported as what 7 rather than 1. DecodeResult values not checked
            // below stop the swiper but send no message.
            if (decodeError != DecodeResult.DECODE_SWIPE_FAIL) {
                swiper.stopCSwiper();
            }

            if (decodeError == DecodeResult.DECODE_SWIPE_FAIL) {
                handler.sendMessage(handler.obtainMessage(7, ValueUtil.getString(R.string.string_AishuaPosManager_tip10)));
            }

            if (decodeError == DecodeResult.DECODE_CRC_ERROR) {
                handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip11)));
            }

            if (decodeError == DecodeResult.DECODE_UNKNOWN_ERROR) {
                handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip12)));
            }
            if (decodeError == DecodeResult.DECODE_COMM_ERROR) {
                handler.sendMessage(handler.obtainMessage(1, ValueUtil.getString(R.string.string_AishuaPosManager_tip13)));
            }
        }

        @Override
        public void onICResponse(int ICResponse, byte[] resultScript, byte[] data) {
            // Script and data bytes are shown as hex, or left empty when null, and the whole
            // report goes out as what 1 text.
            String resultScript16 = "";
            if (resultScript != null)
                resultScript16 = Util.BinToHex(resultScript, 0, resultScript.length);

            String datastr = "";
            if (data != null)
                datastr = Util.BinToHex(data, 0, data.length);

            handler.sendMessage(handler.obtainMessage(1,
                    "result:" + ICResponse + "\nresuiltScript:" + resultScript16 + "\ndata:" + datastr));
        }

        @Override
        public void EmvOperationWaitiing() {
            handler.sendMessage(handler.obtainMessage(8, ValueUtil.getString(R.string.string_AishuaPosManager_tip14)));
        }
    }
}
