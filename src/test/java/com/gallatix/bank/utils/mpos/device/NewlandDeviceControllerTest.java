/*
 * Calls the reader controller's serial-number and secure-command methods without powering it on.
 * Each call must report a reader-not-found error to the handler instead of throwing. The handler
 * keeps only type 1 messages, and idling the main looper delivers what the calls posted.
 */
package com.gallatix.bank.utils.mpos.device;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewlandDeviceControllerTest {

    // 未上电（无驱动）时取设备号、上送密码：报"未找到刷卡器"（消息 1），不抛空指针
    @Test
    public void noDriverReportsReaderNotFound() {
        final List<String> got = new ArrayList<String>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) got.add((String) msg.obj);
            }
        };
        NewlandDeviceController device = new NewlandDeviceController(RuntimeEnvironment.getApplication(), handler, 1);
        // There is no power-on call first, so no driver is loaded for these calls.
        device.getSerialNumber();
        device.sendSecureCommand("1122334455667788", "", "120");
        shadowOf(Looper.getMainLooper()).idle();

        // One error per call, and there are two calls.
        assertEquals(2, got.size());
        assertEquals("未找到刷卡器，请检查设备是否已连接", got.get(0));
        assertEquals("未找到刷卡器，请检查设备是否已连接", got.get(1));
    }
}
