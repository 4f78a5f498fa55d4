/*
 * Creates a BleDeviceManager with a listener that does nothing and checks, through Robolectric's
 * shadow of the application, that nine broadcast receivers are registered. It then calls
 * disconnect with an address and checks that one service connection was unbound and that no
 * receiver is left registered.
 */
package com.mobile.pos.lib.BLE;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleDeviceManagerTest {

    // 断开后服务解绑、九个广播接收器全部注销
    @Test
    public void disconnectUnbindsTheServiceAndUnregistersTheReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceManager manager = new BleDeviceManager(app);
        manager.setListener(new BleEventListener() {
            @Override
            public void onMessage(BleResult result) {
            }
        });
        // The receiver count is read only after the main looper has run every queued task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, shadowOf(app).getRegisteredReceivers().size());
        manager.disconnect("00:11:22:33:44:55");
        // getUnboundServiceConnections lists the connections passed to unbindService on this
        // application.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }
}
