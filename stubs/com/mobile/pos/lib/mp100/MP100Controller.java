// Stand-in for the MP100 reader SDK's controller: a scan finds one reader (none with card.reader=none),
// connect succeeds for it, startSwiper reports a swiped card from com.pos.device.CardSettings (track 2 in hex, '=' as D
// and padded with F, its length in hex digits; PAN, expiry YYMM), the device serial is hex, and getPinBlock gives a
// clear ISO-0 PIN block of card.pin. Callbacks come on the main looper.
package com.mobile.pos.lib.mp100;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pos.device.CardSettings;

import java.util.HashMap;
import java.util.Map;

public class MP100Controller {
    static final String NAME = "MP100-0001";
    static final String ADDRESS = "00:11:22:33:44:99";
    static final String SERIAL = "0000000000000019";
    private static MP100Controller instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MP100ControllerListener listener;
    private boolean connected;

    public static synchronized MP100Controller getInstance(Context context) {
        if (instance == null) instance = new MP100Controller();
        return instance;
    }

    public void setListener(MP100ControllerListener listener) {
        this.listener = listener;
    }

    public void startScan(final String[] nameFilters, long timeout) {
        post(new Runnable() {
            public void run() {
                listener.onDeviceScanning();
                if (!CardSettings.noReader()) listener.onDeviceFound(new MP100Device(NAME, ADDRESS));
                listener.onDeviceScanStopped();
            }
        });
    }

    public void stopScan() {
    }

    public void connectDevice(String address, long timeout) {
        connected = !CardSettings.noReader() && ADDRESS.equalsIgnoreCase(address);
        post(new Runnable() {
            public void run() {
                if (connected) listener.onDeviceConnected();
                else listener.onDeviceConnectedFailed();
            }
        });
    }

    public void disconnectDevice() {
        if (!connected) return;
        connected = false;
        post(new Runnable() {
            public void run() {
                listener.onDeviceDisconnected();
            }
        });
    }

    public void resetController() {
        connected = false;
    }

    public void getDeviceInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("06", SERIAL);
        post(new Runnable() {
            public void run() {
                if (connected) listener.onReturnDeviceInfo(info);
                else listener.onWaitingForDevice();
            }
        });
    }

    /** mode 2 reads a card, 4 a card for a balance query */
    public void startSwiper(int mode, String amount, long timeout) {
        final Map<String, String> card = new HashMap<String, String>();
        String track2 = CardSettings.track2Hex();
        card.put("track2", track2);
        card.put("track2Length", String.valueOf(track2.length()));
        card.put("random", "0000000000000000");
        card.put("cardNumber", CardSettings.cardNumber());
        card.put("expired", CardSettings.expiry());
        card.put("cradType", "1");
        card.put("iccardFlag", "0");
        post(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onWaitingForDevice();
                    return;
                }
                listener.onWaitingForCardSwipe();
                listener.onDetectedCard();
                listener.onReturnCardInfo(card);
            }
        });
    }

    public void getPinBlock(int timeout) {
        final String block = CardSettings.pinBlock(CardSettings.pin());
        post(new Runnable() {
            public void run() {
                listener.onReturnPinBlock(block, "0000000000000000");
            }
        });
    }

    /** whether the card number matches the track data */
    public boolean checkCard(String cardNo, String track2, String track1) {
        return cardNo != null && track2 != null && track2.startsWith(cardNo);
    }

    private void post(Runnable r) {
        if (listener != null) main.post(r);
    }
}
