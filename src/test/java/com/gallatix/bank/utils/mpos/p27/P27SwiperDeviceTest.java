/*
 * Feeds a track-2 string to P27SwiperDevice through the system property card.track2 and checks
 * what the device reports under message code 5. In mode 1 that is an MposRequest packed from the
 * track, and in mode 2 it is just the card number. swipe runs the whole sequence: start, search,
 * connect to the first device found, then startPayment. It idles the main looper after each
 * asynchronous step so that the handler copies every message into got. last(what) then picks
 * results out by message code. A further test drives BluetoothCardReader through connect,
 * disconnect and readCard.
 */
package com.gallatix.bank.utils.mpos.p27;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.gallatix.bank.utils.mpos.MposRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class P27SwiperDeviceTest {

    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    @After
    public void clearCard() {
        // System properties are shared by the whole JVM, so the track is cleared after each test
        // to keep it out of the next one.
        System.clearProperty("card.track2");
    }

    /**
     * Scans all of got and keeps overwriting obj, so the newest message with that code wins. It
     * returns null when no such message arrived, which cannot be told apart from a message whose
     * obj is null.
     */
    private Object last(int what) {
        Object obj = null;
        for (Message m : got) {
            if (m.what == what) obj = m.obj;
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private Object swipe(int mode) {
        P27SwiperDevice device = new P27SwiperDevice(RuntimeEnvironment.getApplication(), handler, mode);
        device.startService();
        device.startSearch();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 10 carries the search result as a List<DcBleDevice>, and the first device's address
        // is used.
        device.connectByMac(((List<DcBleDevice>) last(10)).get(0).getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        // Code 3 carries the connection status text, checked here before the payment starts.
        assertEquals("设备连接成功", last(3));
        device.startPayment(1, "00", "", "100");
        shadowOf(Looper.getMainLooper()).idle();
        return last(5);
    }

    /** 48位以内的磁道数据整段送出：长度为其一半，偏移0 */
    @Test
    public void shortTrackIsPackedWhole() {
        // The track is 19 digits, then '=', then 17 digits, 37 characters in all. '=' becomes 'D'
        // and an 'F' pads the odd length to 38 hex digits. That gives 19 bytes, so the body length
        // is 19, the footer offset is 0, and the terminal code is the part before '='.
        System.setProperty("card.track2", "6222021234567890123=30122011234567890");
        MposRequest r = (MposRequest) swipe(1);
        assertEquals("6222021234567890123D30122011234567890F", r.getKeyData());
        assertEquals(19, r.getBodyLength());
        assertEquals(0, r.getFooterLength());
        assertEquals("6222021234567890123", r.getTerminalCode());
    }

    /** 超过48位的磁道数据只用末48位：长度24，偏移为多出部分的一半 */
    @Test
    public void longTrackKeepsTheLast48() {
        // The track is 19 + 1 + 40 = 60 characters, already even, so no F is added. Only the last
        // 48 digits are used, giving body length 48 / 2 = 24 and footer offset (60 − 48) / 2 = 6.
        System.setProperty("card.track2", "6222021234567890123=3012201123456789012345678901234567890123");
        MposRequest r = (MposRequest) swipe(1);
        assertEquals(60, r.getKeyData().length());
        assertEquals(24, r.getBodyLength());
        assertEquals(6, r.getFooterLength());
    }

    /** 模式2只取卡号 */
    @Test
    public void mode2ReportsOnlyTheCardNumber() {
        System.setProperty("card.track2", "6222021234567890123=30122011234567890");
        // In mode 2, code 5 carries a plain String rather than an MposRequest.
        assertEquals("6222021234567890123", swipe(2));
    }

    /** 蓝牙刷卡器(BlueTooth_1)断开即关闭连接：之后读PSAM报设备已断开(7)，读不出PSAM(4) */
    @Test
    public void bluetoothCardReaderDisconnectClosesTheLink() {
        // found.get(0) is read right after setSearchListener without running the looper, so at
        // least one device must be reported during that call, or the get throws.
        final List<String> found = new ArrayList<String>();
        com.gallatix.bank.utils.mpos.config.BluetoothCardReader reader =
                new com.gallatix.bank.utils.mpos.config.BluetoothCardReader(RuntimeEnvironment.getApplication(), handler, false);
        reader.setSearchListener(new com.itron.android.bluetooth.DeviceSearchListener() {
            public void discoverOneDevice(com.itron.android.bluetooth.DeviceInfo device) {
                found.add(device.getIdentifier());
            }
            public void discoverComplete() {
            }
            public void disConnected() {
            }
        });
        reader.connectByMac(found.get(0));
        reader.disconnect();
        reader.readCard();
        // The messages from connect, disconnect and readCard reach got only when this idle runs
        // the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备连接成功", last(3));
        assertEquals(null, last(4));
        assertEquals("蓝牙设备已断开连接", last(7));
    }
}
