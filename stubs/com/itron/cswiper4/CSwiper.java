// Stand-in for the iTron audio-jack reader SDK class com.itron.cswiper4.CSwiper: the reader is plugged in (with
// card.reader=none no reader is detected); statEmvSwiper reports a swiped card from com.pos.device.CardSettings
// (track 2 in encTracks as hex with 'D' for '=', PAN, masked PAN, expiry YYMM). Callbacks come on the main looper.
package com.itron.cswiper4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.itron.protol.android.TransactionInfo;
import com.pos.device.CardSettings;

public class CSwiper {
    static final String KSN = "FFFF0000000000000001";
    private final CSwiperStateChangedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private CSwiper(CSwiperStateChangedListener listener) {
        this.listener = listener;
    }

    public static CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
        return new CSwiper(listener);
    }

    public void registerServiceReceiver() {
    }

    public void unregisterServiceReceiver() {
    }

    public void startCSwiper() {
        main.post(new Runnable() {
            public void run() {
                if (CardSettings.noReader()) listener.onNoDeviceDetected();
                else listener.onDevicePlugged();
            }
        });
    }

    public void stopCSwiper() {
    }

    public void deleteCSwiper() {
    }

    public String getKSN() {
        return CardSettings.noReader() ? null : KSN;
    }

    public void statEmvSwiper(byte mode, byte[] options, byte[] random, String extraData, byte[] reserved, int timeout,
                              TransactionInfo info) {
        main.post(new Runnable() {
            public void run() {
                if (CardSettings.noReader()) {
                    listener.onNoDeviceDetected();
                    return;
                }
                String pan = CardSettings.cardNumber();
                String track2 = CardSettings.track2().replace('=', 'D');
                String enc = CardSettings.track2Hex();
                String masked = pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
                listener.onWaitingForCardSwipe();
                listener.onCardSwipeDetected();
                listener.onDecodingStart();
                listener.onDecodeCompleted("01", KSN, enc, 0, track2.length(), 0, "0000000000000000", masked, pan,
                        CardSettings.expiry(), "", "", 0, null, null);
            }
        });
    }
}
