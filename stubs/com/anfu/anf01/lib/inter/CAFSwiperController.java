// Stand-in for the Anfu reader SDK class com.anfu.anf01.lib.inter.CAFSwiperController: a scan finds one reader (none
// with card.reader=none), connect succeeds for it, startPos reports a swiped card from com.pos.device.CardSettings
// (track 2 as ENCTRACK, PAN, expiry), getPinBlock a clear ISO-0 PIN block of card.pin. Callbacks come on the main looper.
package com.anfu.anf01.lib.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anfu.anf01.lib.bluetooth4.AfBleDevice;
import com.pos.device.CardSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAFSwiperController {
    static final String KSN = "0000000000000002";
    static final String ADDRESS = "00:11:22:33:44:77";
    private final AFSwiperControllerListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public CAFSwiperController(Context context, AFSwiperControllerListener listener) {
        this.listener = listener;
    }

    public void startScanDevice(String[] nameFilters) {
        final List<AfBleDevice> found = new ArrayList<AfBleDevice>();
        if (!CardSettings.noReader()) {
            found.add(new AfBleDevice((nameFilters != null && nameFilters.length > 0 ? nameFilters[0] : "AF-") + "0001", ADDRESS));
        }
        main.post(new Runnable() {
            public void run() {
                listener.onDeviceScanning();
                listener.onDeviceListRefresh(found);
                listener.onDeviceScanStopped();
            }
        });
    }

    public void stopScanDevice() {
    }

    public void connectDevice(String address, long timeout) {
        connected = !CardSettings.noReader() && ADDRESS.equalsIgnoreCase(address);
        main.post(new Runnable() {
            public void run() {
                if (connected) listener.onDeviceConnected();
                else listener.onDeviceConnectedFailed();
            }
        });
    }

    public void disconnectDevice() {
        if (!connected) return;
        connected = false;
        main.post(new Runnable() {
            public void run() {
                listener.onDeviceDisconnected();
            }
        });
    }

    public void clearController() {
        connected = false;
    }

    public void getDeviceInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("KSN", KSN);
        main.post(new Runnable() {
            public void run() {
                if (connected) listener.onReturnDeviceInfo(info);
                else listener.onError(8195);
            }
        });
    }

    public void setTradeParam(int type, Integer value) {
    }

    public void startPos(String amount, long timeout) {
        final Map<String, String> card = new HashMap<String, String>();
        card.put("KSN", KSN);
        card.put("ENCTRACK", CardSettings.track2Hex());
        card.put("RANDOM", "0000000000000000");
        card.put("CARDNUMBER", CardSettings.cardNumber());
        card.put("EXPIRED", CardSettings.expiry());
        card.put("ICCARDFLAG", "00");
        main.post(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onError(8195);
                    return;
                }
                listener.onWaitingForCardSwipe();
                listener.onDetectedCard(AFCardType.MAGNETIC_CARD);
                listener.onReturnCardInfo(card);
            }
        });
    }

    public void getPinBlock(int timeout) {
        final Map<String, String> pin = new HashMap<String, String>();
        pin.put("PINBLOCK", CardSettings.pinBlock(CardSettings.pin()));
        pin.put("RANDOM", "0000000000000000");
        main.post(new Runnable() {
            public void run() {
                listener.onReturnPinBlock(pin);
            }
        });
    }
}
