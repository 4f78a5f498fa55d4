/*
 * Tests the reader and POS manager classes against Replies, a fake device that answers each
 * transfer with the next queued byte array. Before each test the fake goes into the reader's proxy
 * and the static connected and ready flags are set; afterwards they are cleared, since static
 * flags outlive the test. Each test queues answers in the order its call sends commands.
 */
package com.e.h.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.zalratec.device.DeviceDriver;
import com.zalratec.protocol.HexUtils;
import com.zalratec.proxy.DeviceProxy;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardReaderTrackTest {

    /** 依次给出设备对每条指令的应答 */
    static class Replies implements DeviceDriver<Boolean, Context, Object> {
        /**
         * Each transfer takes the next answer in FIFO order, so a test queues one answer per
         * command the code sends.
         */
        final ArrayDeque<byte[]> replies = new ArrayDeque<byte[]>();
        boolean released;
        public int transfer(byte[] req, int len, byte[] out, long timeout) {
            byte[] r = replies.poll();
            // Copies the answer into the caller's buffer and returns its length as the received
            // count; request and timeout are ignored.
            System.arraycopy(r, 0, out, 0, r.length);
            return r.length;
        }
        public Boolean connect(Context c, Object... args) { return true; }
        public Object call(Object[] args) { return null; }
        public boolean isConnected() { return true; }
        public boolean isAvailable(Object key) { return true; }
        public boolean release() { released = true; return true; }
    }

    private final BluetoothCardReader reader = new BluetoothCardReader();
    private final Replies device = new Replies();

    @Before
    public void connect() throws Exception {
        attach(reader.reader);
        BluetoothSettings.connected = true;
        ReaderState.ready = true;
    }

    @After
    public void disconnect() {
        BluetoothSettings.connected = false;
        ReaderState.ready = false;
    }

    private void attach(DeviceProxy proxy) throws Exception {
        // Writes the fake into the proxy's private field a by reflection; the tests do this for
        // every proxy they drive.
        Field driver = DeviceProxy.class.getDeclaredField("a");
        driver.setAccessible(true);
        driver.set(proxy, device);
    }

    private void reply(String hex) {
        device.replies.add(HexUtils.hexStringToBytes(hex));
    }

    // 磁条卡：卡号去掉末尾的F填充，二、三磁道拼接成磁道数据，密码取自随后的输密码应答
    @Test
    public void magneticCardTracks() {
        // The answer begins with 00. Tag 01 of length 0A holds 19 digits plus one F pad, which
        // getCardAddress drops; tags 02 and 03 (A1B2C3, D4E5) join into the track data A1B2C3D4E5;
        // 9000 ends it.
        reply("00" + "010A6222020200112233445F" + "0203A1B2C3" + "0302D4E5" + "04022512" + "05020201" + "060199" + "9000");
        reply("1122334455667788" + "9000");
        reply("9000");
        assertEquals(0, reader.checkCard("123456", 0, 60));
        assertEquals("6222020200112233445", reader.getCardAddress());
        assertEquals("A1B2C3D4E5", reader.getTrackData());
        assertEquals("1122334455667788", reader.getCardNumber());
    }

    // IC卡：卡序列号前补0，卡号去掉F填充，IC数据大写；只回9000的输密码应答记为16个F
    @Test
    public void icCardFields() {
        // Begins with 01: tag 01 with value 01 comes back as 001, tag 02 holds 16 digits, and tag
        // 03's lowercase 9f2601 comes back uppercased through getCardType.
        reply("01" + "010101" + "02086222020200112233" + "03039f2601" + "0402A1B2"
                + "05022512" + "060199" + "9000");
        // This bare 9000 is the PIN-entry answer; with no data, getCardNumber gives 16 F.
        reply("9000");
        reply("9000");
        assertEquals(0, reader.checkCard("123456", 0, 60));
        assertEquals("001", reader.getCardName());
        assertEquals("6222020200112233", reader.getCardAddress());
        assertEquals("9F2601", reader.getCardType());
        assertEquals("FFFFFFFFFFFFFFFF", reader.getCardNumber());
    }

    // 刷卡超时(8027)返回-43，不留卡信息
    @Test
    public void swipeTimeout() {
        // A lone 8027 status word: checkCard returns -43 and getTrackData stays null.
        reply("8027");
        assertEquals(-43, reader.checkCard("123456", 0, 60));
        assertEquals(null, reader.getTrackData());
    }

    // 卡号按说明传null：无设备连接时照常返回-1，而不是因"null"补位后转十六进制抛异常
    @Test
    public void checkCardWithoutCardNumber() {
        BluetoothSettings.connected = false;
        assertEquals(-1, new BluetoothMPosManager().checkCard(null, 0, null, null, 0));
        assertEquals(-1, new BluetoothPosManager3().checkCard(null, 0, null, null, 0));
    }

    // 查询通道是否打开只看连接状态，不释放设备
    @Test
    public void channelQueryKeepsDevice() throws Exception {
        BluetoothPosManager3 pos3 = new BluetoothPosManager3();
        BluetoothMPosManager mpos = new BluetoothMPosManager();
        attach(pos3.apduChannel);
        attach(mpos.channel);
        assertEquals(0, pos3.isChannelOpen());
        assertEquals(0, mpos.isChannelReady());
        assertEquals(false, device.released);
    }

    // 密码按两位十六进制成对下发：123456 发 12 34 56，含 08/09 的密码不抛异常；密文输密码的随机密钥按原字节下发
    @Test
    public void pinDigitsGoOutAsHexPairs() {
        // Each call returns -1 here; the commands are checked through what was logged under the
        // InputPassword tag.
        assertEquals(-1, com.renritec.reader.BluetoothCardReader.sendPasswordInput("123456"));
        assertEquals(-1, com.renritec.reader.BluetoothCardReader.sendPasswordInput("080912"));
        com.renritec.reader.RandomKeyUtil.setRandomKey("ABCD");
        assertEquals(-1, com.renritec.reader.BluetoothCardReader.sendEncryptedPassword("0809"));
        com.renritec.reader.RandomKeyUtil.setRandomKey("");
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> sent =
                org.robolectric.shadows.ShadowLog.getLogsForTag("InputPassword");
        // Digits go out unchanged as hex pairs after the fixed 190806 prefix and are padded with
        // F, so 123456 becomes 123456FFFFFFFF; 080912 follows the same way in the next entry.
        assertEquals("190806123456FFFFFFFF", sent.get(0).msg);
        assertEquals("190806080912FFFFFFFF", sent.get(1).msg);
        // The random key ABCD goes out as its raw bytes 41424344, followed by a field holding 0809
        // padded with F.
        assertEquals("360804" + "41424344" + "040809FFFFFFFFFF" + "01", sent.get(2).msg);
    }

    // 读卡器断开、输入流读到结尾时接收线程结束，不再每10毫秒空转
    @Test
    public void receiveThreadEndsAtEndOfStream() throws Exception {
        android.bluetooth.BluetoothSocket socket = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
        com.e.bluetooth.comm.CommThread link = new com.e.bluetooth.comm.CommThread(socket);
        Thread receiver = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("receiveThread".equals(t.getName()) && t.isAlive()) receiver = t;
        }
        org.robolectric.Shadows.shadowOf(socket).getInputStreamFeeder().close();
        // Waits up to 2 s; a thread still alive after that did not end at end of stream.
        receiver.join(2000);
        boolean running = receiver.isAlive();
        link.closeSocket();
        assertEquals(false, running);
    }

    // 设备号取读到的设备信息中06标签的终端号，不是输密码后的密码块
    @Test
    public void deviceIdIsTheTerminalNumber() throws Exception {
        BluetoothPosManager3 pos3 = new BluetoothPosManager3();
        attach(pos3.apduChannel);
        // A device-info answer with tag 06 of length 4 holding 12345678; the next answer's data
        // must not become the device id.
        reply("060412345678" + "9000");
        reply("A1B2C3D4" + "9000");
        assertEquals(0, pos3.readPsamInfo());
        assertEquals("12345678", pos3.getDeviceId());
    }
}
