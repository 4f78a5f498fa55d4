/*
 * Drives a Bluetooth card-reader terminal. It turns the local adapter on and off, lists and
 * unpairs bonded devices, and connects through a background thread that connect then waits on.
 * Each reader operation sends one command frame through DeviceProxy.transfer. It treats the last
 * two response bytes 0x90 0x00 as success and maps every other outcome to a negative int code
 * specific to that operation. Successful results are cached in cardInfo, psamInfo and macInfo and
 * read back through the plain getters, which return null until the matching operation has filled
 * them. Connection state comes from the static flags BluetoothSettings.connected and
 * ReaderState.ready. init registers the broadcast receiver and stores the listener that connect
 * reports success to.
 */
package com.e.h.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.e.h.c.CardInfo;
import com.e.h.c.MacInfo;
import com.e.h.c.PsamInfo;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.e.h.d.TlvItem;
import com.e.h.d.TlvParser;
import com.zalratec.protocol.HexUtils;
import com.zalratec.proxy.DeviceProxy;
import com.icardpay.wyzf.inf.Logger;
import com.hkrt.ipaynow.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class BluetoothPosManager2 implements MPosManager {
    /**
     * Null when the platform reports no Bluetooth adapter; every method that reads this field
     * checks it for null first and returns false or null.
     */
    private BluetoothAdapter adapter;
    private DiscoveryReceiverB receiver;// 广播接收
    /**
     * Cached result of the last checkCard; it is set back to null when checkCard starts, so the
     * card getters return null after a failed read.
     */
    private CardInfo cardInfo;
    /**
     * Cached result of readPsamInfo, cleared at the start of each call, so getPsamId and getPsamNo
     * return null after any failure.
     */
    private PsamInfo psamInfo;
    /**
     * Set only when calculateMac succeeds and never cleared, so after a failed calculateMac getMac
     * still returns the previous MAC.
     */
    private MacInfo macInfo;
    /**
     * Receives status 101 from connect once the reader reports ready; it is set in init.
     */
    StatusListener listener;// 状态回调

    /**
     * Every reader command goes through this proxy's transfer call, and releaseChannel releases
     * it.
     */
    DeviceProxy proxy;// 设备代理
    Context context;
    /**
     * Polled by the wait loop in connect; it is volatile so that a write made on another thread is
     * seen by that loop, and clearing it makes connect return false.
     */
    volatile boolean connecting = true;

    /**
     * adapter stays null on hardware without Bluetooth, which the adapter methods handle by
     * returning false.
     */
    public BluetoothPosManager2() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        connecting = true;
        proxy = new DeviceProxy<>();
    }

    /**
     * Ignores the requested mode and reports success.
     */
    public int setMode(int mode) {
        return 0;
    }

    /**
     * Returns 0 and caches the MAC on success; otherwise -72 for blank input, -1 when no reader is
     * ready, -71 when no reply arrives within 3000 ms, -73 for a non-success status and -74 for
     * any exception.
     */
    @SuppressLint("NewApi")
    public int calculateMac(String input) {
        if (input == null || input.trim().length() == 0) {
            Logger.e("计算MAC失败:传入的数据长度有误");
            return -72;
        }

        // Pads an odd-length hex string with a trailing zero so that it decodes into whole bytes,
        // e.g. "ABC" becomes "ABC0", which is 2 bytes.
        if (input.length() % 2 == 1) {
            input += "0";
        }
        byte[] data = HexUtil.hexToBytes(input);

        byte[] headData;
        // Payloads of 256 bytes or more get a 7-byte header whose last two bytes carry the length
        // high byte first: 300 bytes gives 0x01 and 0x2C (1*256 + 44). Shorter payloads are sent
        // with no header.
        if (data.length < 256) {
            headData = new byte[]{};
        } else {
            headData = new byte[]{
                    (byte) 0xF0,
                    (byte) 0xEE,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) (data.length / 256),
                    (byte) (data.length % 256),};
        }
        byte[] realData = new byte[headData.length + data.length];
        System.arraycopy(headData, 0, realData, 0, headData.length);
        System.arraycopy(data, 0, realData, headData.length, data.length);

        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }

            // Replies are read into a 300-byte buffer with a 3000 ms timeout; the same size and
            // timeout are used by every exchange in this class.
            byte[] rsp = new byte[300];
            int rsp_len = proxy.transfer(realData, realData.length, rsp, 3000L);
            if (rsp_len <= 0) {
                Logger.d("指令交互超时");
                return -71;
            }
            // Copies only the rsp_len bytes actually received, so that indexes counted from the
            // end land on the real status word.
            byte[] tmp = new byte[rsp_len];
            System.arraycopy(rsp, 0, tmp, 0, tmp.length);

            // On success every byte before the status word is the MAC; e.g. a 10-byte reply gives
            // 8 bytes, stored as 16 uppercase hex characters.
            if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                Logger.d("");
                macInfo = new MacInfo();
                byte[] macByte = Arrays.copyOfRange(tmp, 0, tmp.length - 2);
                macInfo.setMac(HexUtil.bytesToHex(macByte).toUpperCase());
            } else {
                Logger.d("");
                return -73;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -74;
        }
        return 0;
    }

    /**
     * Discovery runs asynchronously; found devices arrive as ACTION_FOUND broadcasts to the
     * receiver that init registers.
     */
    public boolean startDiscovery() {
        if (adapter != null) {
            return adapter.startDiscovery();
        }
        return false;
    }

    public boolean cancelDiscovery() {
        if (adapter != null) {
            return adapter.cancelDiscovery();
        }
        return false;
    }

    /**
     * Blocks the calling thread: it requests enabling, then polls the adapter state every 20 ms
     * for up to 8000 ms. It returns true as soon as the state is STATE_ON and false on timeout.
     */
    public boolean enableBluetooth() {
        if (isBluetoothEnabled()) {
            return true;
        }
        if (adapter == null) {
            return false;
        }

        adapter.enable();
        long start = SystemClock.elapsedRealtime();
        long timeout = 8000;
        while (true) {
            long elapsed = SystemClock.elapsedRealtime() - start;
            if (elapsed >= timeout) {
                return false;
            } else {
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    Logger.d("打开蓝牙耗时:" + (elapsed) + "");
                    return true;
                }
            }

            try {
                // An interrupt is only logged; the loop keeps polling, so it still ends only on
                // the expected state or on the timeout.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same polling scheme as enableBluetooth, every 10 ms for up to 8000 ms, waiting for
     * STATE_OFF. If the adapter is already off, the first check returns true.
     */
    public boolean disableBluetooth() {
        if (adapter == null) {
            return false;
        }
        adapter.disable();

        long start = SystemClock.elapsedRealtime();
        long timeout = 8000;
        while (true) {
            long elapsed = SystemClock.elapsedRealtime() - start;
            if (elapsed >= timeout) {
                return false;
            } else {
                if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                    Logger.d("断开蓝牙耗时:" + (elapsed) + "");
                    return true;
                }
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true at once when the device is not bonded. Otherwise it unpairs and polls the bond
     * state every 10 ms for up to 3000 ms. An address that getRemoteDevice rejects throws
     * IllegalArgumentException, and that call sits outside the try.
     */
    public boolean removeBond(String address) {
        if (adapter == null) {
            return false;
        }
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(address);
        if (remoteDevice == null) {
            Logger.d("");
            return false;
        }
        if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            return true;
        }
        try {
            // removeBond is a hidden BluetoothDevice method, not part of the public SDK, so it is
            // looked up and called through reflection.
            java.lang.reflect.Method m = BluetoothDevice.class.getMethod("removeBond");
            m.invoke(remoteDevice);

            long start = SystemClock.elapsedRealtime();
            long timeout = 3000;
            while (true) {
                long elapsed = SystemClock.elapsedRealtime() - start;
                if (elapsed >= timeout) {
                    return false;
                } else {
                    if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        Logger.d("清除配对耗时:" + (elapsed) + "");
                        return true;
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Runs two exchanges. The TLV item with tag "06" in the first reply becomes the PSAM serial,
     * and the whole second reply, minus its status word, becomes the PSAM ID. It returns -21 when
     * either exchange gets no reply, -22 or -23 for a bad status on the first or second reply, and
     * -24 for any exception, including a reply with no parsable item.
     */
    public int readPsamInfo() {
        try {
            psamInfo = null;
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }

            byte[] cmd = new byte[]{};
            byte[] rsp = new byte[300];
            int rsp_len = proxy.transfer(cmd, cmd.length, rsp, 3000L);
            if (rsp_len <= 0) {
                Logger.d("");
                return -21;
            }
            byte[] tmp = new byte[rsp_len];
            System.arraycopy(rsp, 0, tmp, 0, tmp.length);
            if ((tmp[rsp_len - 2] != (byte) 0x90) || (tmp[rsp_len - 1] != (byte) 0x00)) {
                Logger.d("");
                return -22;
            }

            // Strips the 2-byte status word, then converts to hex and back to bytes before the TLV
            // parse; items[0] is the first item the parser returns.
            String deviceData = HexUtils.toHexString(tmp, rsp_len - 2);
            TlvItem[] items = new TlvParser(new String[]{"06"}).parse(HexUtils.hexStringToBytes(deviceData));
            String psamNo = HexUtils.toHexString(items[0].getValue(), items[0].getValue().length);
            Logger.d("" + psamNo);

            // The second command is sent only after the first one succeeded, so psamInfo is built
            // only when both replies carry 0x90 0x00.
            byte[] idCmd = new byte[]{};
            byte[] idRsp = new byte[300];
            int idRsp_len = proxy.transfer(idCmd, idCmd.length, idRsp, 3000L);
            if (idRsp_len <= 0) {
                Logger.d("");
                return -21;
            }
            byte[] idTmp = new byte[idRsp_len];
            System.arraycopy(idRsp, 0, idTmp, 0, idTmp.length);
            if ((idTmp[idRsp_len - 2] != (byte) 0x90) || (idTmp[idRsp_len - 1] != (byte) 0x00)) {
                Logger.d("");
                return -23;
            }

            String psamId = HexUtils.toHexString(idTmp, idRsp_len - 2);
            Logger.d("PSAMID:" + psamId);
            psamInfo = new PsamInfo();
            psamInfo.setPsamSerial(psamNo);
            psamInfo.setPsamId(psamId);
            return 0;
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            return -24;
        }
    }

    /**
     * Needs at least 32 hex characters. The 21-byte frame is a 5-byte header followed by 16 key
     * bytes, so only the first 16 decoded bytes are sent and any longer tail is dropped. Blank or
     * odd-length keys give -52, no reply gives -51, a bad status gives -53 and an exception gives
     * -54.
     */
    public int writeTransportKey(String key) {
        if (key == null || key.length() < 32) {
            Logger.e("写传输密钥失败:传入的数据长度有误");
            return -52;
        }

        byte[] frame = new byte[21];
        boolean valid = true;
        // The length of at least 32 has already been checked, so this only rejects keys that are
        // all whitespace or of odd length.
        if ((key.trim().length() <= 0) || (key.length() % 2 != 0)) {
            valid = false;
        } else {
            byte[] headBytes = new byte[]{};
            System.arraycopy(headBytes, 0, frame, 0, 5);

            String data1Str = key;
            byte[] data1 = HexUtil.hexToBytes(data1Str);
            System.arraycopy(data1, 0, frame, 5, 16);
        }

        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }

            if (valid) {
                byte[] rsp = new byte[300];
                int rsp_len = 0;
                rsp_len = proxy.transfer(frame, frame.length, rsp, 3000L);
                if (rsp_len > 0) {
                    byte[] tmp = new byte[rsp_len];
                    System.arraycopy(rsp, 0, tmp, 0, tmp.length);
                    if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                        Logger.d("写入传输密钥成功");
                    } else {
                        Logger.d("");
                        return -53;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -51;
                }
            } else {
                Logger.e("写传输密钥失败:传入的数据有误");
                return -52;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -54;
        }

        return 0;

    }

    /**
     * Needs at least 80 characters. Characters 0 to 39 form the MAC key part and the rest forms
     * the PIN key part, and each part goes in its own 25-byte frame (5-byte header plus 20 data
     * bytes). The MAC frame is sent first, and a failure there returns before the PIN frame is
     * sent.
     */
    public int updateWorkKey(String key) {
        if (key == null || key.length() < 80) {
            Logger.e("更新工作密钥失败:传入的数据长度有误");
            return -32;
        }

        // With an 80-character key each part is exactly 40 hex characters, which is 20 bytes. A
        // longer PIN part still sends only its first 20 bytes.
        String macKey = key.substring(0, 40).trim();
        String pinKey = key.substring(40, key.length()).trim();

        byte[] frame_mac = new byte[25];
        boolean valid_mac = true;
        if ((macKey == null || macKey.trim().length() <= 0) || (macKey.length() % 2 != 0)) {
            valid_mac = false;
        } else {
            byte[] headBytes = new byte[]{};
            System.arraycopy(headBytes, 0, frame_mac, 0, 5);

            String data1Str = macKey;
            byte[] data1 = HexUtil.hexToBytes(data1Str);
            System.arraycopy(data1, 0, frame_mac, 5, 20);
        }

        byte[] frame_pin = new byte[25];
        boolean valid_pin = true;
        if ((pinKey == null || pinKey.length() <= 0) || (pinKey.length() % 2 != 0)) {
            valid_pin = false;
        } else {
            byte[] headBytes = new byte[]{};
            System.arraycopy(headBytes, 0, frame_pin, 0, 5);

            String data1Str = pinKey;
            byte[] data1 = HexUtil.hexToBytes(data1Str);
            System.arraycopy(data1, 0, frame_pin, 5, 20);
        }

        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            // A part that failed validation is skipped without being sent, and the method can
            // still return 0.
            if (valid_mac) {
                byte[] rsp = new byte[300];
                int rsp_len = 0;
                rsp_len = proxy.transfer(frame_mac, frame_mac.length, rsp, 3000L);
                if (rsp_len > 0) {
                    byte[] tmp = new byte[rsp_len];
                    System.arraycopy(rsp, 0, tmp, 0, tmp.length);
                    if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return -34;
                    }
                } else {
                    Logger.d("指令交互超时");
                    // A missing reply gives -31 for either frame, while a bad status gives -34 for
                    // the MAC frame and -35 for the PIN frame.
                    return -31;
                }
            }

            if (valid_pin) {
                byte[] rsp = new byte[300];
                int rsp_len = 0;
                rsp_len = proxy.transfer(frame_pin, frame_pin.length, rsp, 3000L);
                if (rsp_len > 0) {
                    byte[] tmp = new byte[rsp_len];
                    System.arraycopy(rsp, 0, tmp, 0, tmp.length);
                    if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return -35;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -31;
                }
            }

            Logger.d("工作密钥更新成功");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -36;
        }

        return 0;
    }

    /**
     * Returns true whenever at least one bonded device existed, whatever each removeBond call
     * returned. It returns false when there are none, when there is no adapter, or on an
     * exception.
     */
    public boolean removeAllBonds() {
        try {
            if (adapter != null) {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                if (pairedDevices != null && pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        String mac = device.getAddress();
                        this.removeBond(mac);
                    }
                    return true;

                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Needs a key of at least 32 characters and a pik of at least 8. The two are concatenated and
     * the first 20 decoded bytes follow the 5-byte header, so lengths of exactly 32 and 8 fill
     * them exactly (16 + 4 bytes). With longer inputs the bytes are cut at 20 from the start of
     * key.
     */
    public int updateMasterKey(String key, String pik) {
        if (key == null || pik == null || key.length() < 32 || pik.length() < 8) {
            Logger.e("更新主密钥失败:传入的数据长度有误");
            return -62;
        }

        byte[] frame = new byte[25];
        boolean valid = true;
        if ((key == null || key.trim().length() <= 0) || (key.length() % 2 != 0)) {
            valid = false;
        } else if ((pik == null || pik.trim().length() <= 0) || (pik.length() % 2 != 0)) {
            valid = false;
        } else {
            byte[] headBytes = new byte[]{};
            System.arraycopy(headBytes, 0, frame, 0, 5);

            String data1Str = key + pik;
            byte[] data1 = HexUtil.hexToBytes(data1Str);
            System.arraycopy(data1, 0, frame, 5, 20);
        }

        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            // Codes: -62 for bad input, -1 when no reader is ready, -61 when there is no reply,
            // -63 for a non-success status and -64 for an exception.
            if (valid) {
                byte[] rsp = new byte[300];
                int rsp_len = 0;
                rsp_len = proxy.transfer(frame, frame.length, rsp, 3000L);
                if (rsp_len > 0) {
                    byte[] tmp = new byte[rsp_len];
                    System.arraycopy(rsp, 0, tmp, 0, tmp.length);
                    if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                        Logger.d("更新主密钥成功");
                    } else {
                        Logger.d("更新主密钥失败");
                        return -63;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -61;
                }
            } else {
                Logger.e("更新主密钥失败:传入的数据有误");
                return -62;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -64;
        }

        return 0;
    }

    /**
     * Not supported by this reader; always reports -100.
     */
    public int queryStatus(String[] cmd) {
        return -100;
    }

    /**
     * Releases the proxy only while the reader counts as connected; otherwise it just logs.
     * Release exceptions are logged and swallowed.
     */
    public void releaseChannel() {
        if (!isDeviceConnected()) {
            Logger.e("无设备连接，无需要断开！");
            return;
        }

        try {
            proxy.release();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    public void setDebugMode(boolean enable) {
        Logger.setDebug(enable);
    }

    /**
     * Accepts any device string.
     */
    public boolean isDeviceSupported(String cardDevice) {
        return true;
    }

    /**
     * 获取配对的设备列表
     *
     * @return 获取配对设备列表
     */
    public ArrayList getBondedDevices() {
        if (adapter != null) {
            ArrayList list = new ArrayList<BluetoothDevice>();

            // 获取设备已配对的蓝牙列表，列表中的设备可以直接进行蓝牙通信
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices != null) {
                if (pairedDevices.size() <= 0) {
                    // Returns null, not an empty list, when nothing is bonded or there is no
                    // adapter, so callers must check for null.
                    return null;
                }
                for (BluetoothDevice device : pairedDevices) {
                    list.add(device);
                }
                return list;
            }

        }

        return null;
    }

    /**
     * Returns the MAC cached by the last successful calculateMac.
     */
    public String getMac() {
        if (macInfo != null) {
            return macInfo.getMac();
        }

        return null;
    }

    /**
     * For a swiped card this is the fixed string of 24 F characters set by checkCard; for an
     * inserted card it is the hex IC data from the reply.
     */
    public String getIcData() {
        if (cardInfo != null) {
            return cardInfo.getIcData();
        }

        return null;
    }

    /**
     * Only the inserted-card path of checkCard sets a sequence number.
     */
    public String getCardSeqNum() {
        if (cardInfo != null) {
            return cardInfo.getCardSeqNum();
        }

        return null;
    }

    public String getPsamId() {
        if (psamInfo != null) {
            return psamInfo.getPsamId();
        }

        return null;
    }

    public String getPsamNo() {
        if (psamInfo != null) {
            return psamInfo.getPsamSerial();
        }

        return null;
    }

    /**
     * <p>
     * 获取2磁道和3磁道数据
     * </p>
     *
     * @return 2磁道和3磁道数据拼接结果
     */
    public String getTrackData() {
        // Joins encrypted track 2 and track 3 with no separator and skips empty ones. The
        // inserted-card path sets no track 3 value, and the result is an empty string when both
        // are empty but cardInfo exists.
        StringBuffer sb = new StringBuffer();
        // 从缓存的cardInfo中获取
        if (cardInfo != null) {
            String encTrack2Ex = cardInfo.getEncTrack2();
            String encTrack3Ex = cardInfo.getEncTrack3();
            if (encTrack2Ex != null && encTrack2Ex.length() != 0) {
                sb.append(encTrack2Ex);
            }
            if (encTrack3Ex != null && encTrack3Ex.length() != 0) {
                sb.append(encTrack3Ex);
            }

            return sb.toString();
        }

        return null;
    }

    public String getCardNumber() {
        if (cardInfo != null) {
            return cardInfo.getCardNumber();
        }

        return null;
    }

    /**
     * The PIN block read by readPin(0) during checkCard; null when PIN entry failed or was
     * cancelled, even though checkCard itself returned 0.
     */
    public String getPin() {
        if (cardInfo != null) {
            return cardInfo.getPinBlock();
        }

        return null;
    }

    public boolean isDiscovering() {
        if (adapter != null) {
            return adapter.isDiscovering();
        }
        return false;
    }

    public boolean isBluetoothEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * Both static flags must be true; they are set outside this class, and every reader command
     * checks them first.
     */
    public boolean isDeviceConnected() {
        if (BluetoothSettings.connected) {
            if (ReaderState.ready) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidMac(String mac) {
        String clean = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
        if (clean.startsWith("")) {
            return true;
        }
        return false;
    }

    private String formatMac(String mac) {
        String clean = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
        if (clean.startsWith("")) {
            return "";
        }
        return null;
    }

    /**
     * Left-pads with zeros up to the next multiple of 12 characters: "123" (length 3) gets 9
     * zeros, giving "000000000123". A length of 12 is left unchanged because plus comes out as 12,
     * and 13 characters become 24.
     */
    private String leftPadZeros(String input) {
        String result;
        int l = input.length();
        int plus = 12 - l % 12;

        if (plus == 12) {
            result = input;
        } else {
            String zeros = "";
            for (int i = 0; i < plus; i++) {
                zeros = zeros + "0";
            }

            result = (zeros + input);
        }

        return result;
    }

    //======================内部方法=====================

    private String readPin(int mode) {
        // Mode 0 or 1 selects the command variant; any other mode returns null before anything is
        // sent.
        String pin = null;
        byte[] cmd = new byte[]{};
        if (mode == 0) {
            cmd[2] = 0;//获取PIN
        } else if (mode == 1) {
            cmd[2] = 1;
        } else {
            Logger.e("pin mode error.");
            return null;
        }
        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return null;
            }
            byte[] rsp = new byte[300];
            int rsp_len = proxy.transfer(cmd, cmd.length, rsp, 3000L);
            if (rsp_len <= 0) {
                // A transfer result of -3 is logged as a cancel command; any other non-positive
                // result is logged as a number. Both return null.
                if (rsp_len == -3) {
                    Logger.e("收到取消指令");
                } else {
                    Logger.e("" + rsp_len);
                }
                return null;
            }
            byte[] tmp = new byte[rsp_len];
            System.arraycopy(rsp, 0, tmp, 0, tmp.length);

            // The three 0x80 status words map, by their log text, to a PIN entry timeout, a PIN
            // confirmation timeout and a user cancel; each returns null.
            if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x27)) {
                Logger.d("输入密码超时");
                return null;
            } else if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x04)) {
                Logger.d("密码确认超时");
                return null;
            } else if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x05)) {
                Logger.d("用户取消了输密码操作");
                return null;
            } else if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                // A success reply holding only the status word yields the fixed block of 16 F
                // characters; otherwise the data bytes become uppercase hex.
                if (tmp.length == 2) {
                    pin = "FFFFFFFFFFFFFFFF";
                } else {
                    pin = (HexUtils.toHexString(tmp, tmp.length - 2)).toUpperCase();
                }
            } else {
                Logger.d("");
                return null;
            }

        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            e.printStackTrace();
            return null;
        }

        return pin;
    }

    /**
     * Sends one closing command and only logs the outcome. It returns nothing and swallows
     * failures, so checkCard cannot tell whether it worked.
     */
    private void endTransaction() {
        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return;
            }

            byte[] cmd = new byte[]{};
            byte[] rsp = new byte[300];
            int rsp_len = proxy.transfer(cmd, cmd.length, rsp, 3000L);
            if (rsp_len <= 0) {
                Logger.d("");
                return;
            }

            byte[] tmp = new byte[rsp_len];
            System.arraycopy(rsp, 0, tmp, 0, tmp.length);

            if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                Logger.d("交易结束指令执行成功");
            } else {
                Logger.d("");
                return;
            }

        } catch (Exception e) {
            Logger.e("error occurs trying to involke checkDevice");
            return;
        }
        return;
    }

    /**
     * Flow: it builds a 14-byte payload of 6 card-number bytes, 6 date bytes, a flag byte and a
     * timeout byte, and sends it after a 5-byte header. The first reply byte selects
     * magnetic-stripe or IC parsing. It then reads the PIN, caches a new CardInfo and sends
     * endTransaction. mode, use and currency are not used. It returns 0 on success.
     */
    @SuppressWarnings("unchecked")
    public int checkCard(String cardNo, int mode, String use, String currency, int time) {
        Logger.d("开始checkCard");
        cardInfo = null;
        // A null card number becomes "0", which padding turns into 12 zeros and then 6 zero bytes.
        String cardNumber = cardNo == null ? "0" : String.valueOf(cardNo);
        cardNumber = leftPadZeros(cardNumber);
        byte[] cardNumberBytes = HexUtil.hexToBytes(cardNumber);

        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        String dateStr = dateFormat.format(new Date());
        // The first 6 bytes of the hex-decoded current date fill payload positions 6 to 11.
        byte[] dateBytes = HexUtil.hexToBytes(dateStr);

        try {
            if (!isDeviceConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] head = new byte[]{};
            int dataLen = 6 + 6 + 1 + 1;

            byte[] data = new byte[dataLen];
            // Only the first 6 bytes of the padded number are sent; e.g. a 16-digit number padded
            // to 24 digits decodes to 12 bytes, of which the leading 6 are copied.
            System.arraycopy(cardNumberBytes, 0, data, 0, 6);
            System.arraycopy(dateBytes, 0, data, 6, 6);
            // The flag byte is 0x31 when no card number was given and 0x00 otherwise.
            if (cardNo == null) {
                data[12] = (byte) 0x31;
            } else {
                data[12] = (byte) 0x00;
            }
            // The timeout is narrowed to one byte, so values above 255 wrap: 300 becomes 44.
            data[13] = (byte) time;

            // 5字节指令头 + 数据
            byte[] frame = new byte[5 + dataLen];
            System.arraycopy(head, 0, frame, 0, 5);
            System.arraycopy(data, 0, frame, 5, dataLen);

            byte[] rsp = new byte[300];
            int rsp_len = proxy.transfer(frame, frame.length, rsp, 3000L);
            // A transfer result of -3 gives -41 and any other non-positive result gives -42.
            if (rsp_len <= 0) {
                if (rsp_len == -3) {
                    Logger.e("指令交互超时");
                    return -41;
                }
                Logger.e("" + rsp_len);
                return -42;
            }

            byte[] tmp = new byte[rsp_len];
            System.arraycopy(rsp, 0, tmp, 0, tmp.length);
            Hashtable ret = new Hashtable();

            // The three 0x80 status words give -43, -44 (card number confirmation timeout) and -45
            // (user cancelled the swipe); any other non-success status gives -47.
            if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x27)) {
                Logger.d("");
                return -43;
            } else if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x04)) {
                Logger.d("确认卡号超时");
                return -44;
            } else if ((tmp[rsp_len - 2] == (byte) 0x80) && (tmp[rsp_len - 1] == (byte) 0x05)) {
                Logger.d("用户取消了刷卡操作");
                return -45;
            } else if ((tmp[rsp_len - 2] == (byte) 0x90) && (tmp[rsp_len - 1] == (byte) 0x00)) {
                // Drops the leading type byte and the trailing 2-byte status word; e.g. a 40-byte
                // reply leaves 37 bytes of TLV data.
                byte[] realData = new byte[tmp.length - 3];
                System.arraycopy(tmp, 1, realData, 0, realData.length);
                // Type byte 0x00 means a magnetic-stripe read; any other value takes the IC branch
                // below.
                if (tmp[0] == (byte) 0x00) {
                    byte[] key = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                            0x07, 0x08, 0x09, 0x0A};

                    TlvParser parser = new TlvParser(key);
                    String cardNumberRet = "";
                    String expiryDateRet = "";
                    String serviceCodeRet = "";
                    String encTrack2ExRet = "";
                    String encTrack3ExRet = "";

                    TlvItem[] items = parser.parse(realData);

                    // Fewer than 4 items gives -12. Five items mean card number, track 2, track 3,
                    // expiry and service code in that order.
                    if (items == null || items.length < 4) {
                        Logger.d("checkCard返回信息不全！");
                        return -12;
                    }

                    if (items.length == 5) {
                        if (items[0].getValue() != null && items[0].getValue().length > 0) {
                            cardNumberRet = HexUtils.toHexString(items[0].getValue(), items[0].getValue().length);
                            Logger.d("checkCard cardNumber length:" + cardNumberRet.length());
                        }

                        if (items[1].getValue() != null && items[1].getValue().length > 0) {
                            encTrack2ExRet = HexUtils.toHexString(items[1].getValue(), items[1].getValue().length).toUpperCase();
                            Logger.d("checkCard encTrack2Ex length:" + encTrack2ExRet.length());
                        }

                        if (items[2].getValue() != null && items[2].getValue().length > 0) {
                            encTrack3ExRet = HexUtils.toHexString(items[2].getValue(), items[2].getValue().length).toUpperCase();
                            Logger.d("checkCard encTrack3Ex length:" + encTrack3ExRet.length());
                        }

                        if (items[3].getValue() != null && items[3].getValue().length > 0) {
                            expiryDateRet = HexUtils.toHexString(items[3].getValue(), items[3].getValue().length);
                            Logger.d("checkCard expiryDate length:" + expiryDateRet.length());
                        }

                        if (items[4].getValue() != null && items[4].getValue().length > 0) {
                            serviceCodeRet = HexUtils.toHexString(items[4].getValue(), items[4].getValue().length);
                            Logger.d("checkCard serviceCode length:" + serviceCodeRet.length());
                        }
                    } else if (items.length == 4) {
                        if (items[0].getValue() != null && items[0].getValue().length > 0) {
                            cardNumberRet = HexUtils.toHexString(items[0].getValue(), items[0].getValue().length);
                            Logger.d("checkCard cardNumber length:" + cardNumberRet.length());
                        }

                        if (items[1].getValue() != null && items[1].getValue().length > 0) {
                            encTrack2ExRet = HexUtils.toHexString(items[1].getValue(), items[1].getValue().length).toUpperCase();
                            Logger.d("checkCard encTrack2Ex length:" + encTrack2ExRet.length());
                        }

                        if (items[2].getValue() != null && items[2].getValue().length > 0) {
                            expiryDateRet = HexUtils.toHexString(items[2].getValue(), items[2].getValue().length);
                            Logger.d("checkCard expiryDate length:" + expiryDateRet.length());
                        }

                        if (items[3].getValue() != null && items[3].getValue().length > 0) {
                            serviceCodeRet = HexUtils.toHexString(items[3].getValue(), items[3].getValue().length);
                            Logger.d("checkCard serviceCode length:" + serviceCodeRet.length());
                        }

                    }
                    if (cardNumberRet.toLowerCase().indexOf("") > 0) {
                        cardNumberRet = cardNumberRet.substring(0, cardNumberRet.length() - 1);
                    }
                    // The PIN is requested only after the card data parsed. A null PIN is stored
                    // as is and does not change the 0 result.
                    String pin = readPin(0);


                    cardInfo = new CardInfo();
                    cardInfo.setCardNumber(cardNumberRet);
                    cardInfo.setEncTrack2(encTrack2ExRet);
                    cardInfo.setEncTrack3(encTrack3ExRet);
                    cardInfo.setExpiryDate(expiryDateRet);
                    cardInfo.setServiceCode(serviceCodeRet);
                    cardInfo.setPinBlock(pin);
                    cardInfo.setIcData("FFFFFFFFFFFFFFFFFFFFFFFF");

                    ret.put("cardNumber", cardNumberRet);
                    ret.put("expiryDate", expiryDateRet);
                    ret.put("serviceCode", serviceCodeRet);
                    ret.put("", encTrack2ExRet);
                    ret.put("", encTrack3ExRet);
                    ret.put("", pin);
                    ret.put("icData", "FFFFFFFFFFFFFFFFFFFFFFFF");


                } else {
                    // The IC items are, in order, card sequence number, card number, IC data,
                    // encrypted track 2 and an optional expiry; fewer than 4 items gives -46.
                    Hashtable ret_InsertCard = new Hashtable();
                    byte[] key = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                            0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C};
                    TlvParser parser = new TlvParser(key);
                    String cardSeqNumRet = "";
                    String cardNumberRet = "";
                    String icDataRet = "";
                    String encTrack2ExRet = "";
                    String expiryDateRet = "";

                    TlvItem[] items = parser.parse(realData);

                    if (items == null || items.length < 4) {
                        Logger.d("checkCard ic返回信息不全！");
                        return -46;
                    }
                    if (items.length >= 4) {
                        if (items[0].getValue() != null && items[0].getValue().length > 0) {
                            // The sequence number gets a leading "0"; e.g. a value byte 0x01 gives
                            // "01" and then "001".
                            cardSeqNumRet = "0"
                                    + HexUtils.toHexString(items[0].getValue(), items[0].getValue().length);
                            Logger.d("checkCard ic cardSeqNum length:" + cardSeqNumRet.length());
                        }

                        if (items[1].getValue() != null && items[1].getValue().length > 0) {
                            cardNumberRet = HexUtils.toHexString(items[1].getValue(), items[1].getValue().length);
                            Logger.d("checkCard ic cardNumber length:" + cardNumberRet.length());
                            if (cardNumberRet.indexOf("") > 0) {
                                cardNumberRet = cardNumberRet.substring(0, cardNumberRet.length() - 1);
                            }
                        }

                        if (items[2].getValue() != null && items[2].getValue().length > 0) {
                            icDataRet = HexUtils.toHexString(items[2].getValue(), items[2].getValue().length)
                                    .toUpperCase();
                            Logger.d("checkCard ic icData length:" + icDataRet.length());
                        }

                        if (items[3].getValue() != null && items[3].getValue().length > 0) {
                            encTrack2ExRet = HexUtils.toHexString(items[3].getValue(), items[3].getValue().length)
                                    .toUpperCase();
                            Logger.d("checkCard ic encTrack2Ex length:" + encTrack2ExRet.length());
                        }

                        // 只有4项时没有有效期
                        if (items.length > 4 && items[4].getValue() != null && items[4].getValue().length > 0) {
                            expiryDateRet = HexUtils.toHexString(items[4].getValue(), items[4].getValue().length);
                            Logger.d("checkCard ic expiryDate length:" + expiryDateRet.length());
                        }

                    }
                    // Same PIN step as the swipe branch: the cache is filled even when readPin
                    // returns null.
                    String pin = readPin(0);
                    cardInfo = new CardInfo();
                    cardInfo.setCardNumber(cardNumberRet);
                    cardInfo.setCardSeqNum(cardSeqNumRet);
                    cardInfo.setIcData(icDataRet);
                    cardInfo.setEncTrack2(encTrack2ExRet);
                    cardInfo.setPinBlock(pin);
                    cardInfo.setExpiryDate(expiryDateRet);

                    ret_InsertCard.put("cardSeqNum", cardSeqNumRet);
                    ret_InsertCard.put("cardNumber", cardNumberRet);
                    ret_InsertCard.put("icData", icDataRet);
                    ret_InsertCard.put("", encTrack2ExRet);
                    ret_InsertCard.put("", pin);
                    ret_InsertCard.put("expiryDate", expiryDateRet);

                }


                // Runs only after a 0x90 0x00 reply and before returning 0; its outcome does not
                // affect the result.
                endTransaction();
            } else {
                Logger.d("");
                return -47;
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.e("error occurs trying to involke checkCard.");
            // Any exception during the exchange or the parsing, such as a reply too short to
            // index, gives -48.
            return -48;
        }

        return 0;
    }

    public boolean init(Context cxt, StatusListener listener) {
        // Unregisters the receiver from a previous init before a new one is registered, so
        // repeated init calls do not stack receivers.
        destroy();
        context = cxt;
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        receiver = new DiscoveryReceiverB(this);
        // The receiver is registered on the application context, which destroy must also use to
        // unregister it. It receives ACTION_FOUND for discovery and ACTION_ACL_DISCONNECTED for
        // link loss.
        context.getApplicationContext().registerReceiver(receiver, filter);

        return true;
    }

    /**
     * 连接设备 <br>
     * 启动连接线程并等待连接成功或超时
     *
     * @return 是否连接成功
     */
    public boolean connect(String mac) {
        // Starts ConnectThreadB with both the formatted and the raw MAC. It then polls every 10 ms
        // for up to 30000 ms and returns true once isDeviceConnected holds, after sending status
        // 101 to the listener. Any exception, including one from the listener or from
        // getRemoteDevice, returns false.
        try {
            connecting = true;

            if (proxy == null) {
                Logger.e("");
                return false;
            }

            if (mac == null || (mac.length() == 0)) {
                Logger.e("传入的参数设备MAC不正确");
                return false;
            }

            // 获取远端设备的信息
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            if (device == null) {
                Logger.d("无法找到MAC对应的设备");
                return false;
            } else {
                Logger.d( "" + mac);
            }

            String mac2 = formatMac(mac);
            Logger.d( "" + mac2);
            ConnectThreadB thread = new ConnectThreadB(BluetoothPosManager2.this, mac2, mac, device);
            thread.start();// 开始连接设备，会有一定等待时间

            long timeout = 30000;// 默认超时时间
            long start = SystemClock.elapsedRealtime();

            // 等待设备连接成功
            while (true) {
                // The connecting flag is checked before the timeout, so clearing it ends the wait
                // immediately with false.
                if (!connecting) {
                    return false;
                }

                long elapsed = SystemClock.elapsedRealtime() - start;
                if (elapsed > timeout) {
                    return false;
                } else if (isDeviceConnected()) {
                    listener.onStatus(101);
                    return true;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("");
            return false;
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Only unregisters the broadcast receiver; the proxy channel is left alone. Unregistering
        // a receiver that is not registered throws, and the catch block logs it.
        try {
            if (context != null) {
                // 广播注册在ApplicationContext上，需在同一Context上注销
                context.getApplicationContext().unregisterReceiver(receiver);// 注销广播
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
