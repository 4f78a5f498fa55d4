// Stand-in for the iTron Bluetooth reader SDK class com.itron.protol.android.BLECommandController: a search finds one
// reader (none with card.reader=none) and openDevice connects to it; the commands block as the SDK's do and return
// a CommandReturn: Get_PsamNo the PSAM number, statEmvSwiper a swiped card from com.pos.device.CardSettings (track 2
// as hex with 'D' for '=', PAN, expiry YYMM) and a clear ISO-0 PIN block of card.pin, asking for them through the
// CommunicationListener.
package com.itron.protol.android;

import android.content.Context;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.pos.device.CardSettings;

public class BLECommandController {
    static final String NAME = "M188-0001";
    static final String ADDRESS = "00:11:22:33:44:88";
    static final String PSAM = "0000000000000003";
    private final CommunicationListener listener;
    private boolean connected;

    private BLECommandController(CommunicationListener listener) {
        this.listener = listener;
    }

    public static BLECommandController GetInstance(Context context, CommunicationListener listener) {
        return new BLECommandController(listener);
    }

    public void searchDevices(DeviceSearchListener searchListener) {
        if (!CardSettings.noReader()) searchListener.discoverOneDevice(new DeviceInfo(NAME, ADDRESS));
        searchListener.discoverComplete();
    }

    public void stopSearchDevices() {
    }

    /** 0: connected; -1: no such reader */
    public int openDevice(String address) {
        connected = !CardSettings.noReader() && ADDRESS.equalsIgnoreCase(address);
        return connected ? 0 : -1;
    }

    public boolean isConnected() {
        return connected;
    }

    /** ends the running command */
    public void exitComm() {
    }

    public void closeDevice() {
        connected = false;
    }

    public CommandReturn Get_PsamNo() {
        if (!connected) {
            listener.onError(-2, "设备未连接");
            return null;
        }
        CommandReturn r = new CommandReturn();
        r.psamNo = PSAM;
        return r;
    }

    public CommandReturn statEmvSwiper(int mode, String amount, int timeout) {
        if (!connected) {
            listener.onError(-2, "设备未连接");
            return null;
        }
        listener.onWaitingcard();
        CommandReturn r = new CommandReturn();
        r.psamNo = PSAM;
        r.cardNo = CardSettings.cardNumber();
        r.track2 = CardSettings.track2Hex();
        r.expiryDate = CardSettings.expiry();
        listener.onWaitingPin();
        r.pinBlock = CardSettings.pinBlock(CardSettings.pin());
        r.random = "0000000000000000";
        return r;
    }
}
