/*
 * Drives a Bluetooth card reader on Android and implements MPosManager on top of it. It turns the
 * default BluetoothAdapter on and off, runs discovery, and pairs or unpairs devices. It connects
 * to a reader by MAC address: a ConnectThreadD does the work while the caller polls the static
 * flags BluetoothSettings.connected and ReaderState.ready. Device operations (updateWorkKey,
 * loadPsamInfo, checkCard and its PIN, MAC and end-of-transaction steps) each send byte commands
 * through DeviceProxy.transfer and read the last two response bytes as a status word, where 0x90
 * 0x00 means success. Results are kept in psamInfo, cardInfo and macHolder for the getters to
 * read. Expected order: init to register the broadcast receiver, connect before any device
 * command, and clearReferences when done.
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
import com.zalratec.protocol.HexUtils;
import com.zalratec.proxy.DeviceProxy;
import com.e.h.c.CardInfo;
import com.e.h.c.MacInfo;
import com.e.h.c.PsamInfo;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.e.h.d.TlvItem;
import com.e.h.d.TlvParser;
import com.icardpay.wyzf.inf.Logger;
import com.icardpay.wyzf.inf.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class BluetoothMPosManager implements MPosManager{
    // 连接结果消息
    public static final int MSG_CONNECT_RESULT = 1001;
    // 连接断开消息
    public static final int MSG_DISCONNECTED = 1002;

    /**
     * Set by init and used by releaseReceiver to reach the application context; clearReferences
     * sets it back to null.
     */
    Context context;
    /**
     * May be null on hardware without Bluetooth, so the adapter methods test it first; connect
     * fetches the default adapter again instead of using this field.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Created in init with a reference back to this manager, and registered for device-found and
     * ACL-disconnected broadcasts.
     */
    private ReceiverD receiver;

    /**
     * Reset to null at the start of loadPsamInfo and replaced only when both PSAM reads succeed,
     * so getPsamId and getPsamSerial return null after any failed load.
     */
    private PsamInfo psamInfo;

    /**
     * Transport for every reader command: transfer(command, length, buffer, timeoutMs) fills the
     * buffer and returns the response length, or a non-positive value on failure; checkCard and
     * readPinEntry treat -3 as a timeout or cancel.
     */
    DeviceProxy channel = new DeviceProxy<>();//蓝牙连接

    /**
     * Receives MSG_CONNECT_RESULT from connect.
     */
    EventHandlerB handler = new EventHandlerB(this);
    /**
     * Cleared at the start of checkCard and rebuilt only after a 0x90 0x00 card read; getCardData,
     * getTrackData and getPinBlock read it.
     */
    private CardInfo cardInfo;
    /**
     * Holds the MAC from the last successful checkCard; getWorkKey returns it.
     */
    private MacInfo macHolder;
    /**
     * Stored by init and set to null by clearReferences.
     */
    StatusListener statusListener;
    /**
     * Volatile so that connect's polling loop sees a change made on another thread; once it is
     * false, the loop exits and connect returns false.
     */
    volatile boolean connecting  = true;

    @Override
    public int sendCommand(String command) {
        // Returns -1 when no reader is connected and -100 in every other case.
        if (!isDeviceConnected()) {
            Logger.e("当前无设备连接");
            return -1;
        }
        return -100;
    }

    @Override
    public int queryCode(int timeout) {
        return 0;
    }

    @Override
    public int queryCodeWithBuffer(int i, byte[] bytes) {
        return 0;
    }

    /**
     * 工作密钥更新
     * 更新设备端的工作密钥。
     *
     * @param keyInfo 104位hex字符串：
     *                前40位为主工作密钥密文（20字节），
     *                接下来40位为PIN工作密钥密文（20字节），
     *                接下来16位为MAC工作密钥密文（8字节），后补8字节00，再接最后8位（4字节）
     * @return
     *  0成功
     * -1设备未连接
     * -31数据交互超时
     * -32传入参数有误（长度不对，参数不存在）
     * -33更新CM_WORKKEY失败
     * -34更新PIN_WORKKEY失败
     * -35更新MAC_WORKKEY失败
     * -36执行异常
     */
    @Override
    public int updateWorkKey(String keyInfo) {

        // The key string must be exactly 104 hex characters: 40 for the main key, 40 for the PIN
        // key, 16 for the MAC key and 8 trailing characters.
        if (keyInfo == null || keyInfo.length() != 104) {
            Logger.e("更新工作密钥失败:传入的数据长度有误");
            return -32;
        }

        // Example: the slices cover characters 0-39, 40-79, 80-95 and 96-103.
        String mlk = keyInfo.substring(0, 40);
        String plk = keyInfo.substring(40, 80);
        String mak = keyInfo.substring(80, 96);
        String lk = keyInfo.substring(96);

        // Inserts 16 zero characters between the MAC key and the last 8, so the result is 16+16+8
        // = 40 hex characters (20 bytes), the same size as the other two keys.
        mak = mak.concat("0000000000000000").concat(lk);

        byte[] buffer;

        boolean workMLK = false;
        boolean workPLK = false;
        boolean workMAK = false;

        // 更新主工作密钥密文
        byte[] mlkCommand = new byte[25];
        // After the length check above, each slice is non-empty and even in length, so this guard
        // rejects only a slice made entirely of blanks.
        if (mlk != null && mlk.trim().length() > 0
                && mlk.length() % 2 == 0) {
            System.arraycopy(new byte[]{}, 0, mlkCommand, 0, 5);
            byte[] mlkbytes = HexUtil.hexToBytes(mlk);
            // The 20 key bytes fill positions 5 to 24 of the 25-byte command, after a 5-byte
            // header area.
            System.arraycopy(mlkbytes, 0, mlkCommand, 5, 20);
            workMLK = true;
        }

        // 更新PIN秘钥密文
        byte[] plkCommand = new byte[25];
        if (plk != null && plk.trim().length() > 0
                && plk.length() % 2 == 0) {
            System.arraycopy(new byte[]{}, 0, plkCommand, 0, 5);
            byte[] plkbytes = HexUtil.hexToBytes(plk);
            System.arraycopy(plkbytes, 0, plkCommand, 5, 20);
            workPLK = true;
        }

        // 更新MAC秘钥密文
        byte[] makCommand = new byte[25];
        if (mak != null && mak.trim().length() > 0
                && mak.length() % 2 == 0) {
            System.arraycopy(new byte[]{}, 0, makCommand, 0, 5);
            byte[] makbytes = HexUtil.hexToBytes(mak);
            System.arraycopy(makbytes, 0, makCommand, 5, 20);
            workMAK = true;
        }
        try {
            // The connection is checked only after the commands are built, so a badly sized key
            // string returns -32 even when no reader is connected.
            if(!isDeviceConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }
            // The keys are sent in the order main, PIN, MAC, and the first failure returns at
            // once. A -34, for example, means the main key was already accepted, and the MAC key
            // was never sent.
            if (workMLK) {
                buffer = new byte[300];
                // Each exchange uses a 300-byte response buffer and a 3000 ms timeout.
                int responseLength = channel.transfer(mlkCommand, mlkCommand.length, buffer, 3000);
                if (responseLength <= 0) {
                    Logger.d("指令交互超时");
                    return -31;
                }
                byte[] response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                // The last two response bytes are the status word; anything other than 0x90 0x00
                // counts as failure for this key.
                if (!(response[responseLength - 2] == (byte) 0x90
                        && response[responseLength - 1] == 0x00)) {
                    Logger.d("");
                    return -33;// 更新CM_WORKKEY失败;
                }
                Logger.d("");
            }
            if (workPLK) {
                buffer = new byte[300];
                int responseLength = channel.transfer(plkCommand, plkCommand.length, buffer, 3000);
                if (responseLength <= 0) {
                    Logger.d("指令交互超时");
                    return -31;
                }
                byte[] response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                if (!(response[responseLength - 2] == (byte) 0x90
                        && response[responseLength - 1] == 0x00)) {
                    Logger.d("");
                    return -34;//更新PIN_WORKKEY失败
                }
                Logger.d("");
            }

            if (workMAK) {
                buffer = new byte[300];
                int responseLength = channel.transfer(makCommand, makCommand.length, buffer, 3000);
                if (responseLength <= 0) {
                    Logger.d("指令交互超时");
                    return -31;
                }
                byte[] response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                if (!(response[responseLength - 2] == (byte) 0x90
                        && response[responseLength - 1] == 0x00)) {
                    Logger.d("");
                    return -35;//更新MAC_WORKKEY失败
                }
                Logger.d("");
            }
            Logger.d("工作密钥更新成功");
            return 0;//工作密钥更新成功
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
        }

        return -36;
    }

    /**
     * 检测刷卡工具是否连接成功
     *
     * @return true 已连接，false 未连接
     */
    public boolean isDeviceConnected() {
        // Both static flags must be true. Every device command in this class checks this before it
        // uses the channel.
        return BluetoothSettings.connected && ReaderState.ready;
    }

    /**
     * 释放未注销的广播接收器
     */
    public void releaseReceiver() {
        // Android throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered. Catching it here lets init and clearReferences call this method any number
        // of times.
        try {
            if (context != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 允许/禁止打印调试信息
     *
     * @param enable
     */
    public void enableDebug(boolean enable) {
        Logger.setDebug(enable);
    }

    /**
     * 初始化MPOS管理的实例
     *
     * @param mStatusListener
     *            刷卡器连接状态改变的回调接口
     * @return
     */
    public boolean init(Context context, StatusListener mStatusListener) {
        // Unregisters the receiver from a previous init first, so calling init twice does not
        // leave two receivers registered.
        releaseReceiver();
        this.context = context;
        this.statusListener = mStatusListener;
        // 注册广播接收者
        IntentFilter mFilter = new IntentFilter();
        // 发现设备的广播
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // 设备连接断开的广播
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        receiver = new ReceiverD(this);
        // Registered on the application context, the same context releaseReceiver unregisters
        // from, so the receiver is not tied to the lifetime of the Context passed in; the method
        // always returns true.
        context.getApplicationContext().registerReceiver(receiver, mFilter);
        return true;
    }

    /**
     * 根据物理地址取消配对（仅Android系统使用）
     *
     * @param mac
     * @return
     */
    public boolean unpairDevice(String mac) {
        if (bluetoothAdapter == null) {
            return false;
        }
        BluetoothDevice bluetoothDevice = null;
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
        if (bluetoothDevice == null) {
            Logger.d("");
            return false;
        }
        // A device that is not bonded counts as already unpaired and returns true.
        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            return true;
        }
        try {
            // removeBond is not in the public BluetoothDevice API, so it is called by reflection;
            // any reflection failure returns false.
            BluetoothDevice.class.getMethod("removeBond").invoke(bluetoothDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }

        // Bond removal finishes asynchronously, so the bond state is polled every 10 ms for up to
        // 3 s. elapsedRealtime is monotonic, so a wall-clock change cannot shorten or stretch the
        // wait.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        while (true) {
            long timePastThismills = SystemClock.elapsedRealtime()
                    - currentTimeMillis;
            if (timePastThismills >= 3 * 1000) {// 超过3秒还没有清除配对，认为失败了
                return false;
            }

            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                Logger.d("清除配对耗时:" + timePastThismills + "");
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 启用蓝牙，8秒内尚未启用成功，认为启用失败
     *
     * @return
     */
    public boolean enableBluetooth() {

        if (isBluetoothEnabled()) {
            return true;
        }
        if (bluetoothAdapter == null) {
            return false;
        }
        // enable() only starts the switch-on, so the adapter state is polled every 20 ms for up to
        // 8 s, blocking the caller meanwhile.
        bluetoothAdapter.enable();
        long currentTimeMillis = SystemClock.elapsedRealtime();
        while (true) {
            long timePastThismills = SystemClock.elapsedRealtime()
                    - currentTimeMillis;
            if (timePastThismills >= 8 * 1000) {// 超过8秒蓝牙还没有打开，认为失败了
                return false;
            }

            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                Logger.d("打开蓝牙耗时:" + timePastThismills + "");
                return true;
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接指定物理地址的刷卡设备。 每10毫秒检测一次，30秒内尚未连接成功，认为连接失败。
     *
     * @param mac
     *            设备的物理地址
     * @return 连接成功返回true
     */
    public boolean connect(String mac) {
        try {
            // Resets the flag so that a false value left by an earlier attempt does not end this
            // wait at once.
            connecting = true;
            if (channel == null) {
                Logger.e("");
                return false;
            }
            if (mac == null || mac.length() == 0) {
                Logger.e("传入的参数设备MAC不正确");
                return false;
            }

            BluetoothDevice bluetoothDevice = null;
            bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(mac);
            if (bluetoothDevice == null) {
                Logger.d("无法找到MAC对应的设备");
                return false;
            }

            Logger.d("" + mac);
            String newMac = formatAddress(mac);

            Logger.d("" + newMac);

            // The connection itself is made on ConnectThreadD, which receives the formatted
            // address, the original MAC and the device; this thread only watches for the result.
            new ConnectThreadD(this, newMac, mac, bluetoothDevice).start();

            long currentTimeMillis = SystemClock.elapsedRealtime();
            // Polls every 10 ms and blocks the caller for up to 30 s. It exits on success, on the
            // 30 s limit, or when connecting turns false, which returns false.
            while (true && connecting) {
                long timePastThismills = SystemClock.elapsedRealtime()
                        - currentTimeMillis;
                if (timePastThismills > 30 * 1000) {//30s未连接 则认为失败了
                    return false;
                }
                if (isDeviceConnected()) {

                    // Success is reported both by this handler message and by the true return
                    // value.
                    handler.obtainMessage(MSG_CONNECT_RESULT,
                            101).sendToTarget();
                    return true;

                }
                // InterruptedException from this sleep is caught by the outer handler and returns
                // false.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("");
            return false;
        }
        return false;
    }

    public static boolean isAddressValid(String mac) {
        // Strips colons and upper-cases first, so "aa:bb:cc:dd:ee:ff" and "AABBCCDDEEFF" are
        // tested the same way.
        String macText = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
        boolean isOK = macText.startsWith("");
        if (isOK) {
            return true;
        }
        return false;
    }

    private String formatAddress(String mac) {
        String macText = mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
        boolean isOK = macText.startsWith("");
        if (isOK) {
            return "";
        }
        return null;
    }

    /**
     * 在左侧补0，使长度为12的整数倍
     */
    private String padWithZeros(String text) {
        // Example: length 1 gives padding 11 and "000000000000"; length 12 gives padding 12, which
        // leaves the text unchanged; length 19 gives padding 5 and a 24-character result.
        int padding = 12 - text.length() % 12;
        if (padding != 12) {
            String zeros = "";
            for (int n = 0; n < padding; n++) {
                zeros = zeros + "0";
            }
            text = zeros + text;
        }
        return text;
    }

    /**
     * 关闭蓝牙，8秒内尚未关闭成功，认为关闭失败
     *
     * @return
     */
    public boolean disableBluetooth() {
        if (bluetoothAdapter == null) {
            return false;
        }
        // Like enableBluetooth, this polls (every 10 ms for up to 8 s) because disable() returns
        // before the adapter reaches STATE_OFF. It sends the request even when Bluetooth is
        // already off.
        bluetoothAdapter.disable();
        long currentTimeMillis = SystemClock.elapsedRealtime();
        while (true) {
            long timePastThismills = SystemClock.elapsedRealtime()
                    - currentTimeMillis;
            if (timePastThismills >= 8 * 1000) {// 超过8秒蓝牙还没有关闭，认为失败了
                return false;
            }

            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                Logger.d("断开蓝牙耗时:" + timePastThismills + "");
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 判断蓝牙是否启动
     *
     * @return
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }
    /**
     * 开始查找设备。调用此方法让本机搜索范围内的所有蓝牙设备。每次发现蓝牙设备后通过广播通知主机。
     *
     * @return
     */
    public boolean startDiscovery() {
        if (bluetoothAdapter != null) {
            // Found devices arrive as ACTION_FOUND broadcasts to the receiver registered in init,
            // not through this return value.
            return bluetoothAdapter.startDiscovery();
        }
        return false;
    }
    /**
     * 是否正在查找设备。startDiscovery执行后，立即调用此方法不保证返回值为true。
     *
     * @return
     */
    public boolean isDiscovering() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isDiscovering();
        }
        return false;
    }
    @SuppressLint("NewApi")
    private String calculateMac(String macData) {
        // Returns null for null or blank input; checkCard stores whatever comes back, including
        // null, as the MAC.
        if (macData == null || macData.trim().length() == 0) {
            Logger.e("计算MAC失败:传入的数据长度有误");
            return null;
        }

        byte[] macBytes = HexUtil.hexToBytes(macData);
        byte[] macHeaderBytes = null;
        // Data shorter than 256 bytes is sent as it is. Longer data gets a 7-byte header whose
        // last two bytes hold the length, high byte first. Example: 300 bytes gives 0x01 and 0x2C
        // (1*256 + 44).
        if (macBytes.length < 256) {
            macHeaderBytes = new byte[] {};
        } else {
            // 数据较长时加上带长度的指令头
            macHeaderBytes = new byte[7];
            macHeaderBytes[0] = (byte) 0xF0;
            macHeaderBytes[1] = (byte) 0xA6;
            macHeaderBytes[2] = 0x00;
            macHeaderBytes[3] = 0x00;
            macHeaderBytes[4] = 0x00;
            macHeaderBytes[5] = (byte) (macBytes.length / 256);
            macHeaderBytes[6] = (byte) (macBytes.length % 256);

        }

        byte[] resultBytes = new byte[macHeaderBytes.length + macBytes.length];
        System.arraycopy(macHeaderBytes, 0, resultBytes, 0,
                macHeaderBytes.length);
        System.arraycopy(macBytes, 0, resultBytes, macHeaderBytes.length,
                macBytes.length);
        try {
            byte[] buffer = new byte[300];
            // The response must fit the 300-byte buffer; the 3000 ms timeout matches the other
            // commands.
            int responseLength = channel.transfer(resultBytes, resultBytes.length, buffer, 3000);
            byte[] response;
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);

                if (!((response[responseLength - 2] == (byte) 0x90)
                        && (response[responseLength - 1] == (byte) 0x00))) {
                    Logger.d("");
                    return null;
                }

                Logger.d("");
                // The bytes before the 0x90 0x00 status word are the MAC, returned as upper-case
                // hex.
                byte[] mac = Arrays.copyOfRange(response, 0, responseLength - 2);
                return HexUtil.bytesToHex(mac).toUpperCase();
            } else {
                Logger.d("指令交互超时");
                return null;
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

    }

    /**
     * 清除所有已配对设备的配对
     *
     * @return 存在已配对设备时返回true
     */
    public boolean pairBondedDevices() {
        // Calls unpairDevice on every bonded device and ignores each result; true means at least
        // one bonded device existed, not that all were removed. Each call can block for up to 3 s.
        try {
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                        .getBondedDevices();
                if (pairedDevices != null && pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        unpairDevice(device.getAddress());
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 取消查找设备。
     *
     * @return
     */
    public boolean stopDiscovery() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.cancelDiscovery();
        }
        return false;
    }
    /**
     * 获取已配好对的蓝牙设备
     *
     * @return
     */
    public ArrayList getPairedDevices() {
        // Returns null when there is no adapter, no bonded set or an empty bonded set, so callers
        // get either null or a non-empty list, never an empty one.
        if (bluetoothAdapter != null) {
            ArrayList arrayList = new ArrayList();

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices != null) {
                if (pairedDevices.size() <= 0) {
                    return null;
                }
                for (BluetoothDevice device : pairedDevices) {
                    arrayList.add(device);
                }
                return arrayList;
            }
            return null;
        }
        return null;

    }

    /**
     * 获取PsamID和PsamSerial号
     *
     * 如果返回码不为9000,结束流程。
     *
     * @return
     */
    public int loadPsamInfo() {

        try {
            String psamID;
            String psamSerial;

            // Cleared first so that any failure below leaves the PSAM getters returning null.
            psamInfo = null;
            if(!isDeviceConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] buffer;

            // 获取PSAMID
            byte[] psamCommand = {};
            buffer = new byte[300];
            // First exchange: reads the PSAM ID. A non-positive length returns -21, and a status
            // word other than 0x90 0x00 returns -22.
            int responseLength = channel.transfer(psamCommand, psamCommand.length, buffer, 3000);
            byte[] response;
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                if (!(response[responseLength - 2] == (byte) 0x90
                        && response[responseLength - 1] == (byte) 0x00)) {
                    Logger.d("");
                    return -22;
                }
                // The status word is dropped, and the body is parsed as TLV with tag "06"; the
                // first item's value, in hex, becomes the ID. If no item is found, items[0] throws
                // and the method returns -24.
                String responseStr = HexUtils.toHexString(response, response.length - 2);
                TlvParser tlvParser = new TlvParser(new String[]{"06"});
                TlvItem[] items = tlvParser.parse(HexUtils.hexStringToBytes(responseStr));
                psamID = HexUtils.toHexString(items[0].getValue(), items[0].getValue().length);
                Logger.d("" + psamID);
            } else {
                Logger.d("");
                return -21;
            }

            // 获取PSAM卡序列号
            psamCommand = new byte[]{};
            buffer = new byte[300];
            // Second exchange: reads the serial. Its body, minus the status word, is taken
            // directly as hex, and a bad status word returns -23.
            responseLength = channel.transfer(psamCommand, psamCommand.length, buffer, 3000);
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                if (!(response[responseLength - 2] == (byte) 0x90
                        && response[responseLength - 1] == (byte) 0x00)) {
                    Logger.d("");
                    return -23;
                }
                psamSerial = HexUtils.toHexString(response, responseLength - 2);

                Logger.d("PSAMID:" + psamSerial);
            } else {
                Logger.d("");
                return -21;
            }
            // psamInfo is replaced only after both exchanges succeed.
            psamInfo = new PsamInfo();
            psamInfo.setPsamId(psamID);
            psamInfo.setPsamSerial(psamSerial);
            return 0;// 获取到psamid和psamserial
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
        }
        return -24;
    }

    /**
     * 获取PSAM卡ID
     * @return
     */
    public String getPsamId() {
        if (psamInfo != null) {
            return psamInfo.getPsamId();
        }
        return null;
    }

    /**
     * 获取PSAM卡序列号
     * @return
     */
    public String getPsamSerial() {
        if (psamInfo != null) {
            return psamInfo.getPsamSerial();
        }
        return null;
    }

    /**
     * 断开设备
     */
    public void disconnectDevice() {
        // Whether to release is decided by the static connection flags; exceptions from release
        // are printed and swallowed.
        if(!isDeviceConnected()){
            Logger.e("无设备连接，无需要断开！");
            return;
        }
        try {
            channel.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除引用。通常在断开设备，并且不打算再连接设备时，使用此方法释放本类的向外传递的上下文实例。
     */
    public void clearReferences() {
        // Also unregisters the receiver, so init must be called again before broadcasts are
        // handled.
        releaseReceiver();
        context = null;
        statusListener = null;
    }

    /**
     * 获取卡片基础信息
     * @return
     */
    public String getCardData() {
        if (cardInfo != null) {
            return cardInfo.getIcData();
        }
        return null;
    }

    /**
     * <b>接口暂未实现，该函数暂勿使用</b>
     *
     * 获取终端信息。
     *
     * @return
     */
    public String getDeviceInfo() {
        return null;
    }

    public String getTrackData() {
        // Builds a length prefix plus the concatenated hex of tracks 2 and 3, skipping null or
        // empty tracks. The prefix is the byte count (hex characters / 2) in upper-case hex, with
        // no zero padding. Example: a 38-character track 2 and no track 3 give 19 bytes, so the
        // result is "13" followed by track 2; 20 characters give the one-digit prefix "A".
        StringBuffer stringBuffer = new StringBuffer();
        if (cardInfo != null) {
            String track2 = cardInfo.getEncTrack2();

            String track3 = cardInfo.getEncTrack3();
            int i = 0;
            if (track2 != null && track2.length() != 0) {
                stringBuffer.append(track2);
                i += track2.length();
            }

            if (track3 != null && track3.length() != 0) {
                stringBuffer.append(track3);
                i += track3.length();
            }

            String temp = Integer.toHexString(i / 2).toUpperCase();

            return (temp + stringBuffer.toString());
        }
        return null;
    }

    public String getPinBlock() {
        if (cardInfo != null) {
            return cardInfo.getPinBlock();
        }
        return null;
    }

    /**
     * Checks the transport's own connection state, not the static flags used by isDeviceConnected,
     * so the two can disagree. Returns 0 when connected and -100 otherwise.
     */
    public int isChannelReady() {
        if (channel != null) {
            boolean result = channel.isConnected();

            if (!result) {

                return -100;
            } else {
                return 0;
            }
        } else {
            return -100;
        }
    }

    /**
     * Returns the MAC computed during the last successful checkCard, or null before one has
     * completed.
     */
    public String getWorkKey() {
        if (macHolder != null) {
            return macHolder.getMac();
        }
        return null;
    }

    /**
     *
     * <b>磁条卡|IC卡用统一接口，分别返回内容为：</b><br>
    磁条卡：cardNumber,encTrack2Ex,encTrack3Ex,expiryDate,serviceCode,pinBlock,mac<br>
    IC卡：cardSeqNum,cardNumber,icData,encTrack2Ex,pinBlock,expiryDate,mac<br>
     *
     * <b>参数说明：</b>
     * @param cardNumber 卡号(无法提前获取，传null)
     * @param readtimeout 未使用
     * @param authData 未使用
     * @param macData 需要计算MAC的数据
     * @param macFlag 随指令下发的标志
     *
     * @return
     *            0刷卡成功
     *            -1设备未连接
     *            -12磁条卡返回信息不全
     *            -41指令交互超时
     *            -42指令交互失败
     *            -43刷卡超时
     *            -44确认卡号超时
     *            -45用户取消了刷卡操作
     *            -46 IC卡返回信息不全
     *            -47刷卡失败
     *            -48执行异常
     */
    @Override
    public int checkCard(String cardNumber, int readtimeout, String authData, String macData, int macFlag) {
        String tag = "checkCard";
        Logger.d("开始" + tag);

        // Only cardInfo is reset; macHolder keeps the previous MAC until a new read succeeds.
        cardInfo = null;
        // A null card number becomes "0", padded to 12 digits (6 bytes). Longer numbers pad to a
        // multiple of 12, but only their first 6 bytes are copied into the command.
        String temp = padWithZeros(cardNumber == null ? "0" : String.valueOf(cardNumber));
        byte[] cardNumberBytes = HexUtil.hexToBytes(temp);
        temp = new SimpleDateFormat("").format((new Date()));
        byte[] dateTimeBytes = HexUtil.hexToBytes(temp);

        try {
            if(!isDeviceConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] commandHead = {};
            // 19-byte command: 5 header bytes, 6 card-number bytes at offset 5, 6 date-time bytes
            // at offset 11, a card-number flag at 17 and the MAC flag at 18.
            byte[] trackCommand = new byte[5 + 6 + 6 + 1 + 1];
            System.arraycopy(commandHead, 0, trackCommand, 0, 5);
            System.arraycopy(cardNumberBytes, 0, trackCommand, 5, 6);
            System.arraycopy(dateTimeBytes, 0, trackCommand, 11, 6);
            // 0x31 marks that no card number was supplied; 0x00 marks that one was.
            if (cardNumber == null) {
                trackCommand[17] = 0x31;
            } else {
                trackCommand[17] = 0x00;
            }
            // Only the low byte of macFlag is sent.
            trackCommand[18] = (byte) macFlag;
            byte[] buffer = new byte[300];
            int responseLength = channel.transfer(trackCommand, trackCommand.length, buffer, 3000);
            byte[] response;
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
            } else {
                // A transfer result of -3 is reported as -41 (timeout); any other non-positive
                // result is -42.
                if (responseLength == -3) {
                    Logger.e("指令交互超时");
                    return -41;
                }
                Logger.e(responseLength + "");
                return -42;
            }

            Hashtable<String, String> hashTable = new Hashtable<String, String>();
            // Status words: 0x80 0x27 gives -43, 0x80 0x04 gives -44, 0x80 0x05 gives -45, 0x90
            // 0x00 goes on to parsing, and anything else gives -47.
            if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x27) {
                Logger.d("");
                return -43;
            } else if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x04) {
                Logger.d("确认卡号超时");
                return -44;// 确认卡号超时
            } else if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x05) {
                Logger.d("用户取消了刷卡操作");
                return -45;// 用户取消了刷卡操作
            } else if (response[responseLength - 2] == (byte) 0x90
                    && response[responseLength - 1] == (byte) 0x00) {

                String encTrack2Ex = "";
                String cardNumber1 = "";
                String serviceCode = "";
                String expiryDate = "";
                String encTrack3Ex = "";
                String pinBlock = "";
                String mac = "";
                TlvParser tlvParser = null;
                // The first response byte selects the card kind: 0x00 means magnetic stripe, and
                // any other value is handled as an IC card. The bytes between it and the status
                // word are TLV data, hence length - 3.
                byte cardTrackType = response[0];
                byte[] data = new byte[response.length - 1 - 2];
                System.arraycopy(response, 1, data, 0, data.length);
                TlvItem[] items;
                // 磁条卡
                if (cardTrackType == (byte) 0x00) {
                    // Magnetic-stripe reads accept tags 0x01 to 0x0A.
                    tlvParser = new TlvParser(
                            new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                                    0x07, 0x08, 0x09, 0x0A});
                    items = tlvParser.parse(data);
                    // Fewer than four items returns -12 before any field is stored.
                    if (items == null || items.length < 4) {
                        Logger.d("checkCard返回信息不全！");
                        return -12;
                    }

                    // Fields are assigned by position, not by tag. Five items are number, track 2,
                    // track 3, expiry and service code; four items have no track 3. With six or
                    // more items, every field stays "".
                    if (items.length == 5) {
                        int i = 0;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {

                            cardNumber1 = HexUtils.toHexString(items[i].getValue(), items[i].getValue().length);

                            Logger.d("checkCard cardNumber:"
                                    + cardNumber1);
                        }
                        i = 1;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            encTrack2Ex = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length).toUpperCase();

                            Logger.d("checkCard encTrack2Ex:"
                                    + encTrack2Ex);

                        }
                        i = 2;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            encTrack3Ex = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length).toUpperCase();

                            Logger.d("checkCard encTrack3Ex:"
                                    + encTrack3Ex);
                        }
                        i = 3;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            expiryDate = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);

                            Logger.d("checkCard expiryDate:"
                                    + expiryDate);
                        }
                        i = 4;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            serviceCode = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);
                            Logger.d("checkCard serviceCode:"
                                    + serviceCode);
                        }
                    } else if (items.length == 4) {
                        int i = 0;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {

                            cardNumber1 = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);

                            Logger.d("checkCard cardNumber:"
                                    + cardNumber1);
                        }
                        i = 1;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            encTrack2Ex = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length).toUpperCase();

                            Logger.d("checkCard encTrack2Ex:"
                                    + encTrack2Ex);

                        }
                        i = 2;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            expiryDate = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);

                            Logger.d("checkCard expiryDate:"
                                    + expiryDate);
                        }
                        i = 3;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            serviceCode = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);

                            Logger.d("checkCard serviceCode:"
                                    + serviceCode);

                        }

                    }

                    int index = cardNumber1.indexOf("");
                    if (index > 0) {
                        cardNumber1 = cardNumber1.substring(0, cardNumber1.length() - 1);
                    }

                    // The PIN entry and the MAC calculation are separate reader exchanges made
                    // after the card read. A null from either is stored as it is and does not
                    // change the result of 0.
                    pinBlock = readPinEntry(0);
                    mac = calculateMac(macData);
                    cardInfo = new CardInfo();
                    macHolder = new MacInfo();
                    cardInfo.setCardNumber(cardNumber1);
                    cardInfo.setEncTrack2(encTrack2Ex);
                    cardInfo.setEncTrack3(encTrack3Ex);
                    cardInfo.setExpiryDate(expiryDate);
                    cardInfo.setServiceCode(serviceCode);
                    cardInfo.setPinBlock(pinBlock);
                    macHolder.setMac(mac);

                    hashTable.put("cardNumber", cardNumber1);
                    hashTable.put("expiryDate", expiryDate);
                    hashTable.put("serviceCode", serviceCode);
                    hashTable.put("", encTrack2Ex);
                    hashTable.put("", encTrack3Ex);
                    hashTable.put("", pinBlock);
                    hashTable.put("mac", mac);

                } else {// IC卡
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    // IC reads accept tags 0x01 to 0x0C, with the same minimum of four items.
                    tlvParser = new TlvParser(new byte[]{0x01, 0x02, 0x03,
                            0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B,
                            0x0C});
                    items = tlvParser.parse(data);
                    if (items == null || items.length < 4) {
                        Logger.d("checkCard ic返回信息不全！");
                        return -46;
                    }

                    String cardSequence = "";
                    String squenceNumber = "";
                    String secondTrack = "";
                    String icPan = "";
                    String pinBlockTemp = "";
                    if (items.length >= 4) {
                        int i = 0;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            // The sequence number gets a leading "0"; for example, a value of 0x01
                            // becomes "001".
                            cardSequence += "0"+HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);
                            Logger.d("checkCard ic cardSeqNum:" + cardSequence);
                        }
                        i = 1;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            squenceNumber = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);
                            Logger.d("checkCard ic cardNumber:" + squenceNumber);
                            int index = squenceNumber.indexOf("");
                            if (index > 0) {
                                squenceNumber = squenceNumber.substring(0, squenceNumber.length() - 1);
                            }
                        }
                        i = 2;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            // icData is the item's length as four decimal digits followed by its
                            // value in hex; for example, a length of 150 gives "0150" followed by
                            // the data.
                            DecimalFormat formatter = new DecimalFormat("0000");
                            String ouputStr = formatter.format(items[i].getLength());
                            icPan = ouputStr +HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length).toUpperCase();
                            Logger.d("checkCard ic icData:" + icPan);
                        }
                        i = 3;
                        if (items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            secondTrack = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length).toUpperCase();
                            Logger.d("checkCard ic encTrack2Ex:" + secondTrack);
                        }
                        i = 4;
                        // The fifth item is optional and bounds-checked; its value is stored as
                        // the expiry date.
                        if (items.length > i && items[i].getValue() != null
                                && items[i].getValue().length > 0) {
                            pinBlockTemp = HexUtils.toHexString(items[i].getValue(),
                                    items[i].getValue().length);
                            Logger.d("checkCard ic expiryDate:" + pinBlockTemp);
                        }
                    }

                    pinBlock = readPinEntry(0);
                    mac = calculateMac(macData);
                    cardInfo = new CardInfo();
                    macHolder = new MacInfo();
                    cardInfo.setCardNumber(squenceNumber);
                    cardInfo.setCardSeqNum(cardSequence);
                    cardInfo.setIcData(icPan);
                    cardInfo.setEncTrack2(secondTrack);
                    cardInfo.setPinBlock(pinBlock);
                    cardInfo.setExpiryDate(pinBlockTemp);
                    macHolder.setMac(mac);

                    hashtable.put("cardSeqNum", cardSequence);
                    hashtable.put("cardNumber", squenceNumber);
                    hashtable.put("icData", icPan);
                    hashtable.put("", secondTrack);
                    hashtable.put("", pinBlock);
                    hashtable.put("expiryDate", pinBlockTemp);
                    hashtable.put("mac", mac);

                }
                // The end-of-transaction command runs only after a 0x90 0x00 read, in either
                // branch. Its outcome is only logged and does not change the result of 0.
                sendTransactionEnd();
                return 0;// 刷卡成功

            } else {
                Logger.d("");
                return -47;// 刷卡失败
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke checkCard.");
        }

        // Reached only when an exception was caught above.
        return -48;
    }

    /**
     * 发送交易结束指令
     */
    private void sendTransactionEnd() {
        // Failures here are only logged; callers have no return value to check.
        try {
            if(!isDeviceConnected()){
                Logger.e("当前无设备连接");
                return;
            }

            byte[] trackCommand = new byte[]{};
            byte[] buffer = new byte[300];
            int responseLength = channel.transfer(trackCommand, trackCommand.length, buffer, 3000);
            byte[] response;
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
                if(response[responseLength - 2] == (byte) 0x90){
                    if (response[responseLength - 1] == (byte) 0x00) {
                        Logger.d("交易结束指令执行成功");
                        return;
                    }
                }
            }
            Logger.d("");
            return;
        } catch (
                Exception e1
                ) {

            Logger.e("error occurs trying to involke checkDevice");
        }
    }

    /**
     * 让用户输入PIN
     *
     * @param mode 0或1，其他值视为错误
     * @return Pin的加密结果（hex字符串），无PIN时返回16个F
     */
    private String readPinEntry(int mode) {

        byte[] fixedString = {};

        // Only modes 0 and 1 are accepted; any other mode returns null without contacting the
        // reader.
        if (mode == 0) {
            fixedString[2] = 0x00;
        } else if (mode == 1) {
            fixedString[2] = 0x01;
        } else {
            Logger.e("pin mode error.");
            return null;
        }

        try {
            if(!isDeviceConnected()){
                Logger.e("当前无设备连接");
                return null;
            }
            byte[] buffer = new byte[300];
            int responseLength = channel.transfer(fixedString, fixedString.length, buffer, 3000);
            byte[] response;
            if (responseLength > 0) {
                response = new byte[responseLength];
                System.arraycopy(buffer, 0, response, 0, responseLength);
            } else {
                // -3 is logged as a cancel. Every non-positive length returns null.
                if (responseLength == -3) {
                    Logger.e("收到取消指令");
                } else {
                    Logger.e(responseLength + "");
                }
                return null;

            }

            // Uses the same status words as checkCard: 0x80 0x27, 0x80 0x04 and 0x80 0x05 return
            // null with a log entry, and only 0x90 0x00 yields a value.
            if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x27) {
                Logger.d("输入密码超时");
                return null;
            } else if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x04) {
                Logger.d("密码确认超时");
                return null;
            } else if (response[responseLength - 2] == (byte) 0x80
                    && response[responseLength - 1] == (byte) 0x05) {
                Logger.d("用户取消了输密码操作");
                return null;
            } else if (response[responseLength - 2] == (byte) 0x90
                    && response[responseLength - 1] == (byte) 0x00) {
                // A bare 0x90 0x00 with no data means no PIN was entered and is returned as 16 'F'
                // characters (8 bytes of 0xFF); otherwise the data before the status word is
                // returned as upper-case hex.
                if (response.length == 2) {
                    return "FFFFFFFFFFFFFFFF";
                } else {
                    return HexUtils.toHexString(response, response.length - 2).toUpperCase();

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
    }

}
