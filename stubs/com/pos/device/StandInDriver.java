// Common piece of the reader transport stand-ins (com.zalratec audio/bluetooth/usb drivers): a reader that is always
// found and answers every command with status 90 00; with card.reader=none it is never found and answers nothing.
// Connecting and releasing set the link and reader flags the com.e reader managers read, as the vendor driver does.
package com.pos.device;

import android.content.Context;

import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.zalratec.device.DeviceDriver;

public class StandInDriver implements DeviceDriver<Boolean, Context, Object> {
    private boolean connected;

    @Override
    public int transfer(byte[] requestBuff, int inLen, byte[] outBuff, long timeout) {
        if (!connected || outBuff == null || outBuff.length < 2) return -15;
        outBuff[0] = (byte) 0x90;
        outBuff[1] = 0x00;
        return 2;
    }

    @Override
    public Boolean connect(Context context, Object... args) {
        connected = !CardSettings.noReader();
        BluetoothSettings.connected = ReaderState.ready = connected;
        return connected;
    }

    @Override
    public Object call(Object[] args) {
        return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAvailable(Object key) {
        return connected;
    }

    @Override
    public boolean release() {
        connected = false;
        BluetoothSettings.connected = ReaderState.ready = false;
        return true;
    }
}
