// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.me.DeviceManager: connect finds the stand-in
// reader (ME3xDevice), or throws when card.reader=none; disconnect reports a ConnectionCloseEvent.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.pos.device.CardSettings;

public class DeviceManager {
    public enum DeviceConnState {
        CONNECTED, DISCONNECTED
    }

    private DeviceEventListener<ConnectionCloseEvent> listener;
    private ME3xDevice device;

    /**
     * Only the listener is kept; the context, driver and connection parameters go unused, though
     * the SDK opens the link with them.
     */
    public void init(Context context, ME3xDriver driver, DeviceConnParams params,
            DeviceEventListener<ConnectionCloseEvent> listener) {
        this.listener = listener;
    }

    public void connect() throws Exception {
        if (CardSettings.noReader()) throw new Exception("no reader found");
        device = new ME3xDevice();
    }

    public void disconnect() {
        if (device == null) return;
        device.alive = false;
        device = null;
        if (listener != null) listener.onEvent(new ConnectionCloseEvent(true), listener.getUIHandler());
    }

    public Device getDevice() {
        return device;
    }

    public DeviceConnState getDeviceConnState() {
        return device != null ? DeviceConnState.CONNECTED : DeviceConnState.DISCONNECTED;
    }
}
