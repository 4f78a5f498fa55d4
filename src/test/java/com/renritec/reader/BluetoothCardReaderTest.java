package com.renritec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.renritec.bluetooth.ibridge.BridgeManager;

import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The JHL reader's SDK (M60-A) against the stand-in bridge: the phone's Bluetooth going off and on, the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothCardReaderTest {
    private static final String READER = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothCardReader reader = BluetoothCardReader.getInstance(app);

    @After
    public void release() {
        reader.disconnectDevice();
        reader.release();
    }

    private void bluetooth(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen() {
        reader.setCallback((PosCallback) Proxy.newProxyInstance(PosCallback.class.getClassLoader(),
                new Class<?>[] {PosCallback.class}, (proxy, method, args) -> null));
    }

    // Bluetooth off and on again: the reader takes the bridge back
    @Test
    public void bridgeBackAfterBluetoothOn() {
        bluetooth(BluetoothAdapter.STATE_OFF);
        bluetooth(BluetoothAdapter.STATE_ON);
        assertTrue(reader.isBridgeReady());
    }

    // release with Bluetooth off stops watching Bluetooth
    @Test
    public void releaseWithBluetoothOff() {
        bluetooth(BluetoothAdapter.STATE_OFF);
        reader.release();
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).size());
    }

    // Bluetooth off during a search: the search's time running out does not crash its timer thread
    @Test
    public void searchEndWithBluetoothOff() throws Exception {
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        reader.startScan(new String[] {"JHL-"}, 1);
        bluetooth(BluetoothAdapter.STATE_OFF);
        Thread.sleep(1500);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(null, crash[0]);
    }

    // a second getInstance watches Bluetooth once
    @Test
    public void secondInstanceCallWatchesOnce() {
        BluetoothCardReader.getInstance(app);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).size());
    }

    // the reader ends the session (34 70): the link to it is closed
    @Test
    public void sessionEndClosesLink() {
        listen();
        BluetoothIBridgeDevice device = BluetoothIBridgeDevice.createDevice(READER, BluetoothIBridgeDevice.DEVICE_TYPE_CLASSIC);
        BridgeManager.getInstance(app).connect(device);
        byte[] frame = {0, 3, 34, 70, 34 ^ 70};
        reader.onDataRead(device, frame, frame.length);
        assertFalse(device.isConnected());
    }

    // connected before the search's time is up: the end of the search leaves the reader connected
    @Test
    public void searchEndKeepsConnection() throws Exception {
        listen();
        reader.startScan(new String[] {"JHL-"}, 1);
        reader.connectByAddress(20000, READER);
        Thread.sleep(1500);
        assertTrue(reader.isConnected());
    }
}
