// Stand-in for the Dynamicode P27 reader SDK class com.dynamicode.p27.lib.inter.CDCSwiperController: a scan finds one
// reader (none with card.reader=none), connect succeeds for it, a swipe reports the card from
// com.pos.device.CardSettings (track 2 as ENCTRACK, PAN, expiry), getPinBlock a clear ISO-0 PIN block of card.pin.
// Callbacks come on the main looper, as the SDK's do.
package com.dynamicode.p27.lib.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.pos.device.CardSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDCSwiperController {
    static final String PSAM = "0000000000000001";
    static final String ADDRESS = "00:11:22:33:44:66";
    private final DCSwiperControllerListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public CDCSwiperController(Context context, DCSwiperControllerListener listener) {
        this.listener = listener;
    }

    public void startScan(String[] nameFilters, long timeout) {
        final List<DcBleDevice> found = new ArrayList<DcBleDevice>();
        if (!CardSettings.noReader()) {
            found.add(new DcBleDevice((nameFilters != null && nameFilters.length > 0 ? nameFilters[0] : "DMPOS") + "-0001", ADDRESS));
        }
        main.post(new Runnable() {
            public void run() {
                listener.onDeviceScanning();
                listener.onDeviceListRefresh(found);
                listener.onDeviceScanStopped();
            }
        });
    }

    public void startScan(String[] nameFilters, int timeout) {
        startScan(nameFilters, (long) timeout);
    }

    public void stopScan() {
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

    public void connectDevice(String address, int timeout) {
        connectDevice(address, (long) timeout);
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

    public void resetSwiperController() {
        connected = false;
    }

    public void getDeviceInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("PSAM", PSAM);
        info.put("KSN", PSAM);
        main.post(new Runnable() {
            public void run() {
                if (connected) listener.onReturnDeviceInfo(info);
                else listener.onError(8195);
            }
        });
    }

    public void setSwiperParameters(int type, Object value) {
    }

    public void startSwiper(String amount, long timeout) {
        final Map<String, String> card = new HashMap<String, String>();
        card.put("PSAM", PSAM);
        card.put("KSN", PSAM);
        card.put("ENCTRACK", CardSettings.track2Hex());
        card.put("TRACK2", CardSettings.track2());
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
                listener.onReturnCardInfo(card);
            }
        });
    }

    public void startSwiper(String amount, int timeout) {
        startSwiper(amount, (long) timeout);
    }

    public void getPinBlock(int timeout) {
        final String block = CardSettings.pinBlock(CardSettings.pin());
        main.post(new Runnable() {
            public void run() {
                listener.onReturnPinBlock(block, "0000000000000000");
            }
        });
    }
}
