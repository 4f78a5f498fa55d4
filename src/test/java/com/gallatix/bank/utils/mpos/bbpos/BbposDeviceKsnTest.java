/*
 * Feeds device info straight into the reader's listener and checks which key serial number becomes
 * the device number and which messages reach the handler. The handler records copies of every
 * message on the main looper, and idling the looper delivers the posted messages before the
 * assertions.
 */
package com.gallatix.bank.utils.mpos.bbpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BbposDeviceKsnTest {

    // 设备号取第一个非空的 KSN：pinKsn，再 trackKsn，再 emvKsn；三者皆空时报错（消息 1），设备号不变
    @Test
    public void deviceSerialIsTheFirstKsnOfPinTrackEmv() {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the message object is recycled after handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        BbposDevice device = new BbposDevice(RuntimeEnvironment.getApplication(), handler);
        device.powerOn();
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("pinKsn", "");
        // pinKsn is empty, so trackKsn is chosen and emvKsn is not used.
        info.put("trackKsn", "FFFF0000000000A00001");
        info.put("emvKsn", "FFFF0000000000B00001");
        device.listener.onReturnDeviceInfo(info);
        // Info with no KSN at all sends an error and leaves the number stored by the first call.
        device.listener.onReturnDeviceInfo(new Hashtable<String, String>());
        shadowOf(Looper.getMainLooper()).idle();

        // Here getFirmwareVersion returns the chosen KSN.
        assertEquals("FFFF0000000000A00001", device.getFirmwareVersion());
        List<Object> ksnMessages = new ArrayList<Object>();
        // Only message types 6 and 1 carry the KSN result and the error; all other messages are
        // ignored.
        for (Message m : got) if (m.what == 6 || m.what == 1) ksnMessages.add(m.what + ":" + m.obj);
        assertEquals(2, ksnMessages.size());
        assertEquals("6:FFFF0000000000A00001", ksnMessages.get(0));
        assertEquals("1:硬件设备号获取失败", ksnMessages.get(1));
    }
}
