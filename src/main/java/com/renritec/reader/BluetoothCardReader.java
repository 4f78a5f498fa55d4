/*
 * Drives a Bluetooth card reader through the BridgeManager library: it finds and connects the
 * reader, frames outgoing commands, reassembles incoming frames and turns the replies into
 * PosCallback calls. Setup must run first through initialize or getInstance, which create the
 * BridgeMonitor, register the one shared instance as device and state listener, and allocate the
 * device lists. The command methods build a payload whose first byte is the command code and pass
 * it to sendFrame, which adds a two-byte length and an XOR checksum. Replies arrive in chunks at
 * onDataRead, are joined in the static receiveBuffer, then dispatched by onDataReceived to
 * parseCardResponse, parseDeviceInfo or handleCommandResponse. Nearly all state is static,
 * including the connection flags, current device, receive buffer and timers, and the shared lock
 * object keeps command sending apart from reply dispatch.
 */
package com.renritec.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.renritec.bluetooth.ibridge.BridgeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both BridgeManager listener interfaces, so the single instance registered in
 * initialize or getInstance receives discovery, connection, scan and data events. The public int
 * constants are compared against command bytes and status bytes of frames, or returned as results.
 */
public class BluetoothCardReader
        implements BridgeManager.DeviceListener, BridgeManager.StateListener
{
    public static final int RESULT_OK = 0;
    public static final int RESP_ACK_176 = 176;
    public static final int RESP_ACK_177 = 177;
    public static final int RESP_ACK_178 = 178;
    public static final int RESP_ACK_179 = 179;
    private static final int CMD_CLOSE_25 = 25;
    public static final int ERR_NO_CARD = -31;
    public static final int ERR_TIMEOUT = -30;
    public static final int ERR_CRC = -29;
    public static final int ERR_PARAM = -28;
    public static final int ERR_STATE = -27;
    public static final int ERR_BUSY = -26;
    public static final int CMD_INFO_70 = 70;
    public static final int CMD_ERROR_73 = 73;
    public static final int CMD_STOP_18 = 18;
    public static final int CMD_POWER_19 = 19;
    public static final int CMD_VERSION_20 = 20;
    public static final int CMD_SELF_CHECK_21 = 21;
    public static final int CMD_DATA_22 = 22;
    public static final int EVENT_LOST_76 = 76;
    public static final int CMD_BEEP_32 = 32;
    /**
     * 34 is 0x22, the first payload byte of every card-read command built below; onDataReceived
     * hands replies starting with this byte and a status of 0 to parseCardResponse.
     */
    public static final int CMD_START_34 = 34;
    /**
     * Also used as a status value inside a 0x22 reply: when onDataReceived sees 70 there it
     * disconnects and reports onSessionEnded.
     */
    public static final int EVENT_OK_70 = 70;
    public static final int EVENT_ERR_71 = 71;
    public static final int EVENT_WAIT_72 = 72;
    public static final int CMD_QUERY_59 = 59;
    public static final int CMD_SIGN_80 = 80;
    public static final int BYTE_MASK_FF = 255;

    public static final int CMD_CARD_52 = 52;
    public static final int CMD_APDU_56 = 56;
    public static final int CMD_PIN_55 = 55;
    public static final int CMD_HEARTBEAT_64 = 64;
    public static final int CMD_READ_65 = 65;
    public static final int CMD_BLOCK_66 = 66;
    public static final int CMD_CANCEL_36 = 36;
    public static final int CMD_RF_51 = 51;
    public static final int CMD_ACK_176 = 176;
    public static final int CMD_ACK_179 = 179;
    public static final int CMD_QUERY_58 = 58;
    public static final int CMD_PSAM_50 = 50;
    public static final int CMD_POWEROFF_57 = 57;
    public static final int CMD_TLV_35 = 35;
    public static final int CMD_PIN_CANCEL_69 = 69;
    /**
     * Reassembly state shared by onDataRead and the resets: expectedLength is the body length read
     * from the first two bytes of a frame, and receivedLength counts the bytes buffered so far,
     * including those two header bytes.
     */
    private static int expectedLength;
    private static int receivedLength;

    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_TOAST = "toast";
    public static final String ACTION_TEST = "TEST_ACTION";
    public static boolean connected = false;
    public static boolean connecting = false;
    public static final int STATE_WAITING = 3;
    public static final int STATE_PROCESSING = 4;
    public static final int STATE_CARD_READY = 5;
    public static final int STATE_PIN_INPUT = 6;
    public static final int STATE_COMPLETE = 7;
    public static final int MODE_SWIPE = 2;
    public static final int MODE_INSERT = 1;
    public static final int MODE_CONTACTLESS = 5;
    public static final int MODE_MANUAL = 6;
    public static final int MODE_FALLBACK = 7;
    public static final int MODE_ALL = 8;
    /**
     * Status bytes of a 0x22 reply as handled in onDataReceived: 225 reports onUserCancelled, 226
     * and 229 report onReadCardFailed, and 227, 228 and 230 report onReadCardError with the code
     * itself.
     */
    public static final int EVENT_SUCCESS_225 = 225;
    public static final int EVENT_REMOVED_226 = 226;
    public static final int EVENT_ERROR_227 = 227;
    public static final int EVENT_TIMEOUT_228 = 228;
    public static final int EVENT_CANCEL_229 = 229;
    public static final int EVENT_ABORT_230 = 230;
    public static final int READ_TYPE_MAG = 1;
    public static final int READ_TYPE_IC = 2;
    public static final int READ_TYPE_NFC = 3;
    public static final int READ_TYPE_PSAM = 4;
    public static final int READ_TYPE_CPU = 5;
    public static final int READ_TYPE_PIN = 6;
    public static final int READ_TYPE_EXTRA = 7;
    public static final String[] filterNames = null;
    public static final int NO_RESULT = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_PENDING = 1;
    /**
     * Monitor taken by the command senders and by onDataReceived, so a reply is dispatched while
     * no other command on this lock is being built and sent.
     */
    private static Object lock = new Object();

    /**
     * Name prefixes loaded by startScan; matchesNameFilter compares them case-insensitively with
     * discovered device names.
     */
    private static ArrayList<String> namePrefixes = new ArrayList<String>();
    /**
     * Shared reader created on the first initialize or getInstance; scannerListener dereferences
     * it, so it has to exist before the monitor starts.
     */
    private static BluetoothCardReader instance;
    private static Context appContext;
    private static BridgeManager bridgeManager;
    /**
     * Devices accepted during discovery. pruneDevices replaces it with only the connected entries
     * at each startScan, and release disconnects what it holds.
     */
    private static ArrayList<BluetoothIBridgeDevice> foundDevices;
    /**
     * Target of every sendFrame, disconnect and onScanStopped call; set by connectDevice,
     * connectByAddress and onDeviceConnected.
     */
    private static BluetoothIBridgeDevice currentDevice = null;
    public static final int RESP_LEN_24 = 24;
    public static final int RESP_OK_160 = 160;
    private static PosCallback callback;
    /**
     * Holds one incoming frame including its two length bytes. Its 1024-byte size is the limit
     * onDataRead enforces on both the announced length plus two and the buffered total.
     */
    private static byte[] receiveBuffer = new byte[1024];
    private String lastAddress = "";
    private static final int PRIORITY_LOW = 1;
    private static final int PRIORITY_HIGH = 4;
    /**
     * Written into bytes 4 and 5 of every 0x22 command; a cmdSubtype of 3 also switches the flag
     * byte that sendCardRequest appends from 0x01 to 0x81.
     */
    private static int cmdGroup = 5;//0x05
    private static int cmdSubtype = 2;
    /**
     * keyIndexA and keyIndexB are the last two bytes of every sendPinBlock payload, and keyVersion
     * is the last byte of every sendApdu payload.
     */
    private static int keyIndexA = 1;
    private static int keyIndexB = 1;
    private static int keyVersion = 1;
    /**
     * Appended as the final byte of every sendCardRequest payload.
     */
    private static int sequenceNo = 0;
    private static final int DEFAULT_CHANNEL = 1;
    /**
     * Replaced on each initialize or getInstance after the previous monitor is stopped; release
     * stops it and removes scannerListener.
     */
    private static BridgeMonitor connectionMonitor;
    private static long lastActivityMillis = 0L;
    private static int pendingCount = 0;
    /**
     * Overwritten by startScan with timeoutSeconds times 1000 before the scan timer is scheduled.
     */
    private static int scanTimeoutMs = 10000;
    public static final int NO_VALUE_NEG1 = -1;
    public static final int FLAG_NONE = 0;
    /**
     * When true, discovery events, every outgoing frame and every dispatched incoming frame are
     * logged, the frames as uppercase hex.
     */
    public static boolean debugLog = true;
    /**
     * Fires once per scan to stop discovery; startScan cancels a previous one before scheduling
     * anew, and stopScan cancels it early.
     */
    private static Timer scanTimer = null;
    /**
     * 0 while startScan prepares and 1 once its timer is scheduled; in phase 1 onDeviceDiscovered
     * reports each new device immediately, while the timer task reports the whole list only in
     * phase 0.
     */
    private static int scanPhase = 0;
    /**
     * Recomputed by sendFrame for each frame: 60000 ms for a 0x22 command, 3000 ms for 0x40 and
     * 4000 ms for anything else.
     */
    private static int responseTimeoutMs = 3000;
    /**
     * Armed by sendFrame after each send and cancelled by onDataRead when a complete reply
     * arrives.
     */
    private static Timer responseTimer = null;
    /**
     * Relays bridge availability from BridgeMonitor into setBridge on the shared instance; being a
     * static field, the same listener object is added to whichever monitor is current.
     */
    private static BridgeMonitor.BridgeListener scannerListener = new BridgeMonitor.BridgeListener()
    {
        @Override
        public void onBridgeUnavailable()
        {
            BluetoothCardReader.instance.setBridge(null);
        }

        @Override
        public void onBridgeAvailable(BridgeManager manager)
        {
            BluetoothCardReader.instance.setBridge(manager);
        }
    };

    /**
     * Maps '0' to '9' and uppercase 'A' to 'F' to 0 to 15; any other character, lowercase letters
     * included, gives -1.
     */
    private static byte hexDigitValue(char ch)
    {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Packs each pair of characters into one byte, high digit first, so "12" becomes 0x12; used on
     * the six-digit yyMMdd text so every digit pair lands in one byte. An odd trailing character
     * is dropped.
     */
    private static byte[] hexToBytes(String hex)
    {
        byte[] result = new byte[hex.length() / 2];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < result.length; i++)
        {
            int pos = i * 2;
            result[i] = (byte) (hexDigitValue(chars[pos]) << 4 | hexDigitValue(chars[pos + 1]));
        }
        return result;
    }

    /**
     * Parses each two-character pair with Integer.parseInt in base 16, so both letter cases work:
     * "1a2B" gives {0x1A, 0x2B}. A non-hex pair throws NumberFormatException and an odd last
     * character is ignored; the byte count is printed to standard output.
     */
    private static byte[] decodeHexPairs(String hex)
    {
        int length = hex.length() / 2;
        System.out.println(length);
        byte[] values = new byte[length];
        for (int i = 0; i < length; i++)
        {
            String first = hex.substring(i * 2, i * 2 + 1);
            String second = hex.substring(i * 2 + 1, i * 2 + 1 + 1);
            String pair = "" + first + second;
            values[i] = (byte) Integer.parseInt(pair, 16);
        }
        return values;
    }

    /**
     * Called from scannerListener. A non-null manager becomes the shared bridgeManager and gets
     * this instance as state listener; null unregisters and clears the current manager, and does
     * nothing when none is set.
     */
    private void setBridge(BridgeManager manager)
    {
        if (manager != null)
        {
            bridgeManager = manager;
            bridgeManager.registerStateListener(instance);
        } else if (bridgeManager != null)
        {
            bridgeManager.unregisterStateListener(instance);
            bridgeManager = null;
        }
    }

    /**
     * Sets up the shared instance with the caller's context and callback, replacing any previous
     * monitor. Scanning, sending and release rely on the manager, device lists and monitor created
     * here or in getInstance.
     */
    public static BluetoothCardReader initialize(PosCallback cb, Context context)
    {
        appContext = context;
        if (instance == null)
        {
            instance = new BluetoothCardReader();
        }
        callback = cb;

        if (connectionMonitor != null)
        {
            connectionMonitor.stop();
        }
        connectionMonitor = new BridgeMonitor(appContext);
        // The adapter is switched on here if it is off, so startScan only has to wait when it was
        // turned off in between.
        bridgeManager = BridgeManager.getInstance(appContext);
        if (!bridgeManager.isEnabled())
        {
            bridgeManager.setEnabled(true);
        }

        // The secure-connection setting follows the platform API level: off from level 10 upward,
        // on below it.
        if (android.os.Build.VERSION.SDK_INT >= 10)
        {
            bridgeManager.setSecureConnection(false);
        } else
        {
            bridgeManager.setSecureConnection(true);
        }
        bridgeManager.registerDeviceListener(instance);
        bridgeManager.registerStateListener(instance);

        // The lists are created only once and survive later calls, so devices found before a
        // re-initialize stay listed.
        if (foundDevices == null)
        {
            foundDevices = new ArrayList();
        }
        if (returnDevices == null)
        {
            returnDevices = new ArrayList();
        }

        // instance is already assigned at this point, which scannerListener needs whenever the
        // monitor reports.
        connectionMonitor.addListener(scannerListener);
        connectionMonitor.start();

        // Clearing the reassembly state drops any partial frame left from an earlier connection.
        receivedLength = 0;
        expectedLength = 0;
        Arrays.fill(receiveBuffer, (byte) 0);

        return instance;
    }

    /**
     * Keeps only entries that are non-null and currently connected, swapping in a new list; if the
     * list was never created it is allocated empty.
     */
    private void pruneDevices()
    {
        if (foundDevices != null)
        {
            ArrayList<BluetoothIBridgeDevice> readyDevices = new ArrayList<BluetoothIBridgeDevice>();

            for (BluetoothIBridgeDevice device : foundDevices)
            {
                if (device != null && device.isConnected())
                {
                    readyDevices.add(device);
                }
            }
            if (readyDevices != null)
            {
                // The lock is taken on the old list object, the same one onDeviceDiscovered
                // synchronizes on, before the field is pointed at the new list.
                synchronized (foundDevices)
                {
                    foundDevices = readyDevices;
                }
            }
        } else
        {
            foundDevices = new ArrayList<BluetoothIBridgeDevice>();
        }
    }

    /**
     * Matches with equals on each listed entry, so a rediscovered device counts as listed
     * according to the library's equality; a null target is never listed.
     */
    private boolean isDeviceListed(BluetoothIBridgeDevice target)
    {
        if (target == null)
        {
            return false;
        }
        for (BluetoothIBridgeDevice candidate : foundDevices)
        {
            if ((candidate != null) && (candidate.equals(target)))
            {
                System.out.println("" + candidate);
                return true;
            }
        }
        return false;
    }

    // Returns true when the device name starts with none of the configured prefixes
    private boolean matchesNameFilter(BluetoothIBridgeDevice device)
    {
        if (device == null)
        {
            return false;
        }
        // An empty prefix list returns false, which onDeviceDiscovered treats as a pass, so with
        // no names every named device is accepted.
        if (namePrefixes.size() == 0)
        {
            return false;
        }
        if (namePrefixes != null)
        {
            for (String prefix : namePrefixes)
            {
                if (prefix.length() <= 0)
                {
                    return false;
                }
                // Upper-cased comparison of the name's start with the prefix. Example: prefixes
                // {"ab"} and name "ABX1" compare "AB" with "AB", return false and the device is
                // accepted; name "XYZ" matches no prefix, returns true and is rejected.
                if ((device.getDeviceName() != null) && (device.getDeviceAddress() != null)
                        && (device.getDeviceName().length() != 0)
                        && (device.getDeviceName().length() >= prefix.length())
                        && (device != null)
                        && device.getDeviceName().toUpperCase().subSequence(0, prefix.length()).equals(prefix.toUpperCase()))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With no link up it only reports onNotConnected; otherwise it sends a zero-length message to
     * currentDevice, asks the manager to disconnect and clears connected at once, without waiting
     * for onDeviceDisconnected. Returns 0 in every case.
     */
    public int disconnect()
    {
        if (!connected)
        {
            if (callback != null)
            {
                callback.onNotConnected();
            }
            return 0;
        }
        if (bridgeManager != null)
        {
            byte[] disconnectMessage = {};
            bridgeManager.send(currentDevice, disconnectMessage, disconnectMessage.length);
            bridgeManager.disconnect(currentDevice);
        }
        connected = false;
        return 0;
    }

    @Override
    public void onDeviceDiscovered(BluetoothIBridgeDevice device)
    {
        if (debugLog)
        {
            System.out.println("" + device.getDeviceName() + "===" + device.getDeviceAddress());
        }
        if (!isDeviceListed(device))
        {
            // Synchronizes on the list object that pruneDevices also locks before it swaps the
            // field.
            synchronized (foundDevices)
            {
                if (!matchesNameFilter(device))
                {
                    if (device.getDeviceName() != null)
                    {
                        foundDevices.add(device);
                        if (scanPhase == 1)
                        {
                            returnDevices.clear();
                            returnDevices.add(device);
                            if (callback != null)
                            {
                                callback.onDevicesFound(returnDevices);
                            }
                        }
                        if (debugLog)
                        {
                            System.out.println("增加到返回列表: ===" + device.getDeviceName() + "===" + device.getDeviceAddress());
                        }
                    }
                }
                return;
            }
        } else if (device.getDeviceName() == null)
        {
            return;
        }
    }

    /**
     * Single-entry list reused for per-device discovery reports; onDevicesFound receives this same
     * object on each report.
     */
    private static ArrayList<BluetoothIBridgeDevice> returnDevices;

    @Override
    public void onDeviceConnected(BluetoothIBridgeDevice device)
    {
        currentDevice = device;
        if (debugLog)
        {
            System.out.println("" + device.getDeviceName() + "===" + device.getDeviceAddress());
        }
        if (callback != null)
        {
            connected = true;
            callback.onDeviceConnected();
        }
        connected = true;
    }

    @Override
    public void onDeviceDisconnected(BluetoothIBridgeDevice device, String reason)
    {
        if (debugLog)
        {
            System.out.println("" + device.getDeviceName() + "===" + device.getDeviceAddress());
        }
        connected = false;
    }

    @Override
    public void onConnectionFailed(BluetoothIBridgeDevice device, String reason)
    {
        if (debugLog)
        {
            System.out.println("" + device.getDeviceName() + "===" + device.getDeviceAddress());
        }
        if (callback != null)
        {
            connected = false;
            callback.onConnectFailed();
        }
        connected = false;
    }

    @Override
    public void onScanStopped()
    {
        if (callback != null && !connected)
        {
            if (bridgeManager != null)
            {
                bridgeManager.disconnect(currentDevice);
            }
            connected = false;
        }
    }

    /**
     * Turns pairs of hex digits into bytes and decodes them as UTF-8, so "4142" gives "AB". A pair
     * that fails to parse is printed and left as 0, and if decoding fails the hex input itself is
     * returned.
     */
    public static String hexToUtf8(String hexString)
    {
        int hexLen = hexString.length();

        byte[] bytes = new byte[hexLen / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            try
            {
                int curNum2 = Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16) & 0xff;
                bytes[i] = (byte) curNum2;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        String result = hexString;
        try
        {
            result = new String(bytes, "utf-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a card-read reply starting at the command byte, as onDataRead strips the two length
     * bytes. b[2] selects the layout and b[4..5] hold a big-endian body length that must lie
     * within 10 to 1024. Each layout walks its fields with a running pos so each field starts
     * where the previous ended, and everything is passed as hex or decoded text in one
     * onReadCardData call.
     */
    public synchronized void parseCardResponse(byte[] rawResponse)
    {

        // Parsing works on a copy of the caller's array.
        byte[] b = new byte[rawResponse.length];
        System.arraycopy(rawResponse, 0, b, 0, rawResponse.length);
        // Example: b[4] 0x01 and b[5] 0x2C give 300. A value above 1024 or below 10 is reported as
        // onError(73) with no parsing.
        int lenPlus = (b[4] << 8 & 0xFF00) | (b[5] & 0xFF);
        if (lenPlus > 1024 || lenPlus < 10)
        {
            if (callback != null)
            {
                callback.onError(CMD_ERROR_73);
            }

        } else if ((b[2] & 0xff) == 0xff)
        {
            if (callback != null)
            {
                callback.onReadCardStart();
            }
            String cardNumber;
            String trackTwo;
            String trackThree;
            // Six one-byte field lengths sit in b[6] to b[11], read as signed bytes, and field
            // data starts at b[12]; their sum is checked against the body length before any field
            // is read.
            int trackOneLen = b[6];
            int trackTwoLen = b[7];
            int trackThreeLen = b[8];
            int trackFourLen = b[9];
            int cardNumberLen = b[10];
            int chipDataLen = b[11];
            int totalReceived = trackOneLen + trackTwoLen + trackThreeLen + trackFourLen + cardNumberLen + chipDataLen;//总接收数据
            if (callback != null)
            {
                callback.onReadCardParsing();
            }
            // A declared total larger than the body length is reported as onError(73).
            if (lenPlus < totalReceived)
            {
                if (callback != null)
                {
                    callback.onError(CMD_ERROR_73);
                }
            } else
            {
                // Example with lengths 2, 0, 0, 0, 0, 5: the first field is b[12..13], the sixth
                // field's two data bytes are b[14..15], pos becomes 16, the three-byte field is
                // b[16..18] and pos 19 is the marker check.
                int pos = 12;
                String trackOne = "";
                if (trackOneLen > 0)
                {
                    for (int i = 0; i < trackOneLen; i++)
                    {
                        trackOne = trackOne + String.format("%02X", b[pos + i]);
                    }
                }
                pos += trackOneLen;
                cardNumber = "";

                if (trackTwoLen > 0)
                {
                    for (int i = 0; i < trackTwoLen; i++)
                    {
                        cardNumber = cardNumber + String.format("%02X", b[pos + i]);
                    }
                }
                pos += trackTwoLen;
                trackTwo = "";
                if (trackThreeLen > 0)
                {
                    for (int i = 0; i < trackThreeLen; i++)
                    {
                        trackTwo = trackTwo + String.format("%02X", b[pos + i]);
                    }
                }
                pos += trackThreeLen;
                trackThree = "";
                for (int i = 0; i < trackFourLen; i++)
                {
                    trackThree = trackThree + String.format("%02X", b[pos + i]);
                }
                pos += trackFourLen;
                String trackFive = "";
                for (int i = 0; i < cardNumberLen; i++)
                {
                    trackFive = trackFive + String.format("%02X", b[pos + i]);
                }
                pos += cardNumberLen;
                String trackSixHex = "";
                // The last three bytes counted in the sixth length are not part of this field. Its
                // decoded text goes to RandomKeyUtil.setRandomKey, and sendEncryptedPassword later
                // reads its key through getRandomKey.
                for (int i = 0; i < chipDataLen - 3; i++)
                {
                    trackSixHex = trackSixHex + String.format("%02X", b[pos + i]);
                }
                String trackSix = hexToUtf8(trackSixHex);
                RandomKeyUtil.setRandomKey(trackSix);
                // pos moves past the field only when it produced more than two hex characters,
                // that is at least two bytes; a one-byte field leaves pos where it was.
                if (trackSixHex.length() > 2)
                {
                    pos += chipDataLen - 3;
                }
                String expiry = "";
                String expiryBytes = "";
                // Three bytes are taken as hex and then decoded to text with hexToUtf8.
                for (int i = 0; i < 3; i++)
                {
                    expiryBytes = expiryBytes + String.format("%02X", b[pos + i]);
                }
                expiry = hexToUtf8(expiryBytes);
                pos += 3;
                String srno = "";
                String rndno = "";
                // A 0x10 marker introduces two eight-byte blocks kept as hex; without it both stay
                // empty and pos does not move, so the next four-byte field starts at the byte that
                // was checked.
                if ((b[pos] & 0xff) == 0x10)
                {
                    pos += 1;
                    String srnoHex = "";
                    for (int i = 0; i < 8; i++)
                    {
                        srnoHex = srnoHex + String.format("%02X", b[pos + i]);
                    }
                    srno = srnoHex.toLowerCase();
                    srno = srno.equals("ffffffffffffffffffffffff") ? srno : srno.toUpperCase();
                    pos += 8;

                    String rndnoHex = "";
                    for (int i = 0; i < 8; i++)
                    {
                        rndnoHex = rndnoHex + String.format("%02X", b[pos + i]);
                    }
                    rndno = rndnoHex.toLowerCase();
                    rndno = srno.equals("ffffffffffffffffffffffff") ? rndno : rndno.toUpperCase();
                    pos += 8;
                }
                String customData = "";
                // Four bytes always give eight hex characters, so this field is always decoded
                // with hexToUtf8.
                for (int i = 0; i < 4; i++)
                {
                    customData += String.format("%02X", b[pos + i]);
                }
                if (customData.length() > 2)
                {
                    customData = hexToUtf8(customData);
                } else
                {
                    customData = "";
                }
                pos += 4;
                // Four more bytes and then eight bytes follow as raw hex; the reply must be long
                // enough to hold them or the array access throws.
                String batch = "";
                String balance = "";
                for (int i = 0; i < 4; i++)
                {
                    batch += String.format("%02X", b[pos + i]);
                }
                pos += 4;
                for (int i = 0; i < 8; i++)
                {
                    balance += String.format("%02X", b[pos + i]);
                }
                // This layout passes "0" and false together with an empty chip data string.
                if (callback != null)
                {
                    callback.onReadCardData(trackFive.toUpperCase(), trackOne.toUpperCase(), cardNumber.toUpperCase(),
                            trackTwo.toUpperCase(), trackOneLen, trackTwoLen, trackThreeLen,
                            trackThree.toUpperCase(), trackSix.toUpperCase(), expiry.toUpperCase(),
                            srno, rndno, customData, batch, balance,
                            "0", "", false, "");
                }
            }

        } else if ((b[2] & 0xff) == 0xfc || (b[2] & 0xff) == 0xfa ||
                (b[2] & 0xff) == 0xfd || (b[2] & 0xff) == 0xfb)
        {
            // Here the fourth length is two bytes, big-endian in b[9..10], and two one-byte
            // lengths follow in b[11] and b[12], so data starts at b[13]. Example: b[9] 0x01 and
            // b[10] 0x10 give 272 bytes of chip data after the first three fields.
            int trackOneLen = b[6];
            int trackTwoLen = b[7];
            int trackThreeLen = b[8];
            int chipDataLen = (b[9] << 8 & 0xFF00) | (b[10] & 0xFF);
            int trackFourLen = b[11];
            int trackFiveLen = b[12];
            int pos = 13;
            String trackOne = "";
            String trackTwo = "";
            String trackThree = "";
            String chipData = "";
            String trackFour = "";
            String trackFiveHex = "";
            String trackFiveorSix;
            String expiry;
            String expiryBytes;
            String serialNo;
            String randomNo;


            if (trackOneLen > 0)
            {
                for (int i = 0; i < trackOneLen; i++)
                {
                    trackOne = trackOne + String.format("%02X", b[pos + i]);
                }
            }
            pos += trackOneLen;
            for (int i = 0; i < trackTwoLen; i++)
            {
                trackTwo = trackTwo + String.format("%02X", b[pos + i]);
            }
            pos += trackTwoLen;
            for (int i = 0; i < trackThreeLen; i++)
            {
                trackThree = trackThree + String.format("%02X", b[pos + i]);
            }
            pos += trackThreeLen;
            for (int i = 0; i < chipDataLen; i++)
            {
                chipData = chipData + String.format("%02X", b[pos + i]);
            }
            pos += chipDataLen;
            for (int i = 0; i < trackFourLen; i++)
            {
                trackFour = trackFour + String.format("%02X", b[pos + i]);
            }
            pos += trackFourLen;
            // As in the other layout, the last three counted bytes are excluded and pos advances
            // only when more than one byte was read.
            for (int i = 0; i < trackFiveLen - 3; i++)
            {
                trackFiveHex = trackFiveHex + String.format("%02X", b[pos + i]);
            }
            trackFiveorSix = hexToUtf8(trackFiveHex);
            RandomKeyUtil.setRandomKey(trackFiveorSix);
            if (trackFiveHex.length() > 2)
            {
                pos += trackFiveLen - 3;
            }
            expiryBytes = "";
            for (int i = 0; i < 3; i++)
            {
                expiryBytes = expiryBytes + String.format("%02X", b[pos + i]);
            }
            expiry = hexToUtf8(expiryBytes);
            pos += 3;

            serialNo = "";
            randomNo = "";
            if ((b[pos] & 0xff) == 0x10)
            {
                pos += 1;
                String srnoHex = "";
                for (int i = 0; i < 8; i++)
                {
                    srnoHex = srnoHex + String.format("%02X", b[pos + i]);
                }
                serialNo = srnoHex.toLowerCase();
                serialNo = serialNo.equals("ffffffffffffffffffffffff") ? serialNo : serialNo.toUpperCase();
                pos += 8;

                String rndnoHex = "";
                for (int i = 0; i < 8; i++)
                {
                    rndnoHex = rndnoHex + String.format("%02X", b[pos + i]);
                }
                randomNo = rndnoHex.toLowerCase();
                randomNo = serialNo.equals("ffffffffffffffffffffffff") ? randomNo : randomNo.toUpperCase();
                pos += 8;
            }
            String customData = "";
            for (int i = 0; i < 4; i++)
            {
                customData += String.format("%02X", b[pos + i]);
            }
            if (customData.length() > 2)
            {
                customData = hexToUtf8(customData);
            } else
            {
                customData = "";
            }
            pos += 4;
            String batch = "";
            String balance = "";
            for (int i = 0; i < 4; i++)
            {
                batch += String.format("%02X", b[pos + i]);
            }
            pos += 4;
            for (int i = 0; i < 8; i++)
            {
                balance += String.format("%02X", b[pos + i]);
            }
            // This layout passes "1", true and the chip data hex, with an empty fourth argument
            // and 0 in place of the third length.
            if (callback != null && callback != null)
            {
                if ((b[2] & 0xff) == 0xfb)
                {
                    callback.onReadCardData(trackFour.toUpperCase(), trackOne.toUpperCase(), trackTwo.toUpperCase(),
                            "".toUpperCase(), trackOneLen, trackTwoLen,
                            0, trackThree.toUpperCase(), trackFiveorSix.toUpperCase(), expiry,
                            serialNo, randomNo, customData, batch, balance, "1",
                            chipData.toUpperCase(), true, "");
                } else
                {
                    callback.onReadCardData(trackFour.toUpperCase(), trackOne.toUpperCase(), trackTwo.toUpperCase(),
                            "".toUpperCase(), trackOneLen, trackTwoLen,
                            0, trackThree.toUpperCase(), trackFiveorSix.toUpperCase(), expiry,
                            serialNo, randomNo, customData, batch, balance, "1",
                            chipData.toUpperCase(), true, "");
                }
            }
        }
    }

    /**
     * Reads the reply to the 0x40 command sent by sendHeartbeat, sendKeepAlive and
     * sendSyncRequest: b[1] is a status and a chain of length-prefixed fields starts at b[2]. Each
     * field must end before the last byte so the next length byte exists; whenever a check fails
     * the callback gets onDeviceInfo with an empty string, and on success it gets the last field
     * decoded as text.
     */
    private void parseDeviceInfo(byte[] b)
    {
        int len = b.length;
        Map<String, String> deviceInfo = new HashMap<String, String>();
        String swVersion = "";
        String psamNoStr = "";
        // Example: with b[2] equal to 2 the first field is b[3..4], pos becomes 5 and the next
        // length byte is b[5].
        if (b[1] == 0 && b.length >= 2)
        {
            int lenSn = b[2];
            int pos = 3 + lenSn;
            if (pos >= len)
            {
                deviceInfo.put("psamNo", "");
                deviceInfo.put("uid", "");
                deviceInfo.put("batteryLevel", "");
                deviceInfo.put("batteryPercentage", "");
                deviceInfo.put("devsn", "");
                callback.onDeviceInfo("");
                return;
            }
            String serialHex = "";
            for (int i = 0; i < lenSn; i++)
            {
                serialHex = serialHex + String.format("%02X", b[3 + i]);
            }
            deviceInfo.put("devsn", hexToUtf8(serialHex));
            int lenSwVersion = b[pos];
            pos += 1;
            // The check uses >=, so a field that would end exactly at the last byte is also
            // refused, leaving room for the next length.
            if (pos + lenSwVersion >= len)
            {
                deviceInfo.put("psamNo", "");
                deviceInfo.put("uid", "");
                deviceInfo.put("batteryLevel", "");
                deviceInfo.put("batteryPercentage", "");
                callback.onDeviceInfo("");
                return;
            }
            for (int i = 0; i < lenSwVersion; i++)
            {
                swVersion = swVersion + String.format("%02X", b[pos + i]);
            }
            hexToUtf8(swVersion);
            pos += lenSwVersion;
            if (pos + 2 <= len)
            {
                int lenHwVersion = b[pos];
                pos += 1;
                if (pos + lenHwVersion >= len)
                {
                    deviceInfo.put("psamNo", "");
                    deviceInfo.put("uid", "");
                    deviceInfo.put("batteryLevel", "");
                    deviceInfo.put("batteryPercentage", "");
                    callback.onDeviceInfo("");
                    return;
                }
                String secApp = "";
                for (int i = 0; i < lenHwVersion; i++)
                {
                    secApp = secApp + String.format("%02X", b[pos + i]);
                }
                hexToUtf8(secApp);
                pos += lenHwVersion;

                // This length byte is read once for the bounds check and read again below before
                // pos moves past it.
                int lenKernelVersion = b[pos];
                if (pos + lenKernelVersion >= len)
                {
                    deviceInfo.put("psamNo", "");
                    deviceInfo.put("uid", "");
                    deviceInfo.put("batteryLevel", "");
                    deviceInfo.put("batteryPercentage", "");
                    callback.onDeviceInfo("");
                    return;
                }
                if (pos + 2 <= len)
                {
                    lenKernelVersion = b[pos];
                    pos += 1;
                    if (pos + lenKernelVersion >= len)
                    {
                        deviceInfo.put("psamNo", "");
                        deviceInfo.put("uid", "");
                        deviceInfo.put("batteryLevel", "");
                        deviceInfo.put("batteryPercentage", "");
                        callback.onDeviceInfo("");
                        return;
                    }
                    String kernelVer = "";
                    for (int i = 0; i < lenKernelVersion; i++)
                    {
                        kernelVer = kernelVer + String.format("%02X", b[pos + i]);
                    }
                    hexToUtf8(kernelVer);
                }
                pos += lenKernelVersion;
                int lenBatteryPct = b[pos];
                pos += 1;
                if (pos + lenBatteryPct >= len)
                {
                    deviceInfo.put("psamNo", "");
                    deviceInfo.put("uid", "");
                    deviceInfo.put("batteryLevel", "");
                    deviceInfo.put("batteryPercentage", "");
                    callback.onDeviceInfo("");
                    return;
                }
                // The leading "0" lets a zero-length field parse as 0; one byte 0x55 gives "055",
                // which is 85.
                String batteryBytes = "0";
                for (int i = 0; i < lenBatteryPct; i++)
                {
                    batteryBytes = batteryBytes + String.format("%02X", b[pos + i]);
                }
                int batteryPct = Integer.parseInt(batteryBytes.toString(), 16);
                deviceInfo.put("batteryPercentage", String.format("%d", batteryPct));
                pos += lenBatteryPct;
                // The final field has no bounds check, so its length byte must fit the remaining
                // array.
                int lenPsamNo = b[pos];
                pos += 1;
                for (int i = 0; i < lenPsamNo; i++)
                {
                    psamNoStr = psamNoStr + String.format("%02X", b[pos + i]);
                }
                psamNoStr = hexToUtf8(psamNoStr);
            }
            deviceInfo.put("psamNo", psamNoStr);
            deviceInfo.put("uid", "");
            deviceInfo.put("batteryLevel", "");
            callback.onDeviceInfo(psamNoStr);
            return;
        }
        deviceInfo.put("psamNo", "");
        deviceInfo.put("uid", "");
        deviceInfo.put("batteryLevel", "");
        deviceInfo.put("devsn", "");
        callback.onDeviceInfo("");
    }

    /**
     * Accepts only digits and uppercase A to F like hexToBytes and decodes with the platform
     * default charset rather than UTF-8: "3132" gives "12".
     */
    public static String hexToText(String hex)
    {
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2]; // 每两个十六进制字符能表示一个字节
        int idx;

        for (int i = 0; i < bytes.length; i++)
        {
            idx = 2 * i; // i 是字节数组当前处理的字节的下标
            bytes[i] = (byte) ((("0123456789ABCDEF".indexOf(hexChars[idx])) * 16 + "0123456789ABCDEF".indexOf(hexChars[idx + 1])) & 0xff);
        }
        return new String(bytes);
    }

    /**
     * Handles replies passed from onDataReceived by their first byte, read as a signed byte so
     * 0xA0 shows up as -96. data[1] is a status in most branches; the replies reported to the
     * caller are 0xA0, 18, 24, 36, 54, 55 and 59.
     */
    private void handleCommandResponse(byte[] data)
    {
        int responseState;
        switch (data[0])
        {
            case -96: // 0xA0
                // 0xA0 reaches onDeviceStatus only when the second byte is 3.
                if (data[1] == 3 && callback != null)
                {
                    callback.onDeviceStatus();
                }
                return;
            case -1:
            case CMD_BEEP_32:
                return;
            case CMD_PIN_CANCEL_69:
                if (data[1] == 0)
                {
                    StringBuilder info = new StringBuilder();
                    for (int i = 0; i < 1; i++)
                    {
                        info.append(String.format("%02X", data[2]));
                    }
                    int result = Integer.parseInt(info.toString(), 16);

                    String s = "" + result;
                }
                return;
            case CMD_SIGN_80:
                if (data[1] == 0)
                {
                    String mac = "";
                    int len = data[1];
                    for (int i = 0; i < len; i++)
                    {
                        mac = mac + String.format("%02X", data[i + 2]);
                    }
                }
                return;
            case CMD_STOP_18:
            case 24:
                // Status 0 is followed by a length byte and that many bytes of text; a reply
                // shorter than length plus 3 reports nothing. Example: 12 00 02 41 42 gives length
                // 2 and the text "AB".
                responseState = data[1];
                if (data[1] == 0)
                {
                    int length = data[2];
                    if (data.length >= length + 3)
                    {
                        String cardId = "";
                        for (int i = 0; i < length; i++)
                        {
                            cardId = cardId + String.format("%02X", data[i + 3]);
                        }
                        String cardIdStr = hexToText(cardId);
                        if (callback != null)
                        {
                            callback.onCommandResult(cardIdStr);
                        }
                    }
                } else
                {
                    responseState = data[1];
                }
                return;
            case CMD_POWER_19:
                responseState = data[1];
                return;
            case CMD_VERSION_20:
                if (data[1] == 0)
                {
                    String info = "";
                    int len = data[2];

                    for (int i = 2; i < len + 3; i++)
                    {
                        info = info + String.format("%02X", data[i]);
                    }
                }
                return;
            case CMD_SELF_CHECK_21:
                responseState = data[1];
                return;
            case CMD_DATA_22:
                if (data[1] == 0)
                {
                    String result = "";
                    int len = data[2];
                    for (int i = 2; i < len + 3; i++)
                    {
                        result = result + String.format("%02X", data[i]);
                    }
                }
                return;
            case CMD_CLOSE_25:
            case CMD_START_34:
                return;
            case CMD_TLV_35:
                responseState = data[1];
                if (data[1] == 0)
                {
                    StringBuilder hexData = new StringBuilder();
                    for (int i = 2; i < data.length; i++)
                    {
                        hexData.append(String.format("%02X", data[i]));
                    }
                    hexData.toString();
                }
                return;
            case CMD_CANCEL_36:
                // onDataReceived dispatches only while callback is non-null, which this call
                // relies on.
                callback.onCancelResult();
                return;
            case CMD_PSAM_50:
            case CMD_RF_51:
            case CMD_CARD_52:
            case 53:
            case CMD_APDU_56:
            case CMD_POWEROFF_57:
            case CMD_QUERY_58:
                responseState = data[1];
                return;
            case 54: // encrypted PIN response
                // Reply to the 0x36 frame from sendEncryptedPassword. Status 0 is followed by 16
                // bytes reported as 32 uppercase hex characters; 0xE1 is compared through the
                // unsigned ret because data[1] holds it as -31; status 1 reports an empty string.
                int ret = data[1] & 0xff;
                if (data[1] == 0)
                {
                    String r = "";
                    for (int i = 0; i < 16; i++)
                    {
                        r = r + String.format("%02X", data[2 + i]);
                    }
                    String pinData = r.toUpperCase();
                    callback.onEncryptedPinResult(pinData);
                } else if (ret == 0xE1)
                {
                    if (callback != null)
                    {
                        callback.onUserCancelled();
                    }
                } else if (data[1] == 1)
                {
                    callback.onEncryptedPinResult("".toUpperCase());
                }
                return;
            case CMD_PIN_55:
                // Reply to sendPinBlock: status 0 reports bytes 2 to 9 as 16 hex characters, so
                // the reply must hold at least 10 bytes.
                StringBuilder pin = new StringBuilder();
                pin.setLength(0);
                int pinResult = data[1];
                if (data[1] == 0)
                {
                    for (int i = 2; i < 10; i++)
                    {
                        pin.append(String.format("%02X", data[i]));
                    }
                    String pinValue = pin.toString();
                    callback.onPinBlockResult(pinValue.toUpperCase());
                }
                return;
            case CMD_QUERY_59:
                // Same layout as the 18 and 24 replies but without the check against data.length,
                // so the length byte must not exceed the bytes that follow.
                if (data[1] == 0)
                {
                    int len = data[2];
                    String queryHex = "";
                    for (int i = 0; i < len; i++)
                    {
                        queryHex = queryHex + String.format("%02X", data[i + 3]);
                    }
                    String queryText = hexToText(queryHex);
                    if (callback != null)
                    {
                        callback.onQueryResult(queryText);
                    }
                }
                return;
            case CMD_READ_65:
                responseState = data[1];
                String cardInfo = "";
                if (responseState == 0)
                {
                    for (int i = 0; i < 23; i++)
                    {
                        cardInfo = cardInfo + String.format("%02X", data[i + 2]);
                    }
                    hexToUtf8(cardInfo);
                }
                return;
            case CMD_BLOCK_66:
                responseState = data[1];
                return;
            default:
                return;
        }
    }

    /**
     * onDataRead passes one complete frame body here, from the command byte to the end of what was
     * buffered. Dispatch runs under lock and only while a callback is set; a frame arriving with
     * no callback is dropped after logging.
     */
    public void onDataReceived(byte[] data)
    {
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < data.length; i++)
            {
                hexDump.append(String.format("%02X", data[i]));
            }
            Log.e("onReceive Bluetooth", hexDump.toString());
        }
        synchronized (lock)
        {
            if (callback != null)
            {
                // The first byte picks the handler: 0x40 replies go to parseDeviceInfo, 0x22
                // replies to the status chain below, the listed codes to handleCommandResponse,
                // and any other code is ignored.
                switch (data[0])
                {
                    case -96:
                    case CMD_PIN_CANCEL_69:
                    case CMD_SIGN_80:
                    case CMD_STOP_18:
                    case CMD_POWER_19:
                    case CMD_VERSION_20:
                    case CMD_SELF_CHECK_21:
                    case CMD_DATA_22:
                    case 24:
                    case CMD_CLOSE_25:
                    case CMD_TLV_35:
                    case CMD_CANCEL_36:
                    case 54:
                    case CMD_PIN_55:
                    case CMD_QUERY_59:
                    case CMD_READ_65:
                        handleCommandResponse(data);
                        break;
                    case -1:
                    case CMD_BEEP_32:
                        int status = data[1];
                        break;
                    case CMD_HEARTBEAT_64:
                        parseDeviceInfo(data);
                        break;
                    case CMD_START_34:
                        int enumval = data[1] & 0xff;
                        // For a 0x22 reply the second byte is a status: 0 means card data follows,
                        // and the other values are compared unsigned through enumval so 225 to 230
                        // match despite the signed byte.
                        if (data[1] == 0)
                        {
                            parseCardResponse(data);
                        } else if (enumval == EVENT_OK_70)
                        {
                            // Status 70 tears the link down through disconnect, which sends an
                            // empty message and calls the manager's disconnect, before
                            // onSessionEnded is reported.
                            disconnect();
                            connected = false;
                            if (callback != null)
                            {
                                callback.onSessionEnded();
                            }
                        } else if (enumval == EVENT_SUCCESS_225)
                        {
                            if (callback != null)
                            {
                                callback.onUserCancelled();
                            }
                        } else if (enumval == EVENT_REMOVED_226)
                        {
                            if (callback != null)
                            {
                                callback.onReadCardFailed();
                            }
                        } else if (enumval == EVENT_ERROR_227)
                        {
                            if (callback != null)
                            {
                                callback.onReadCardError(EVENT_ERROR_227, "");
                            }
                        } else if (enumval == EVENT_TIMEOUT_228)
                        {
                            if (callback != null)
                            {
                                callback.onReadCardError(EVENT_TIMEOUT_228, "");
                            }
                        } else if (enumval == EVENT_CANCEL_229)
                        {
                            if (callback != null)
                            {
                                callback.onReadCardFailed();
                            }
                        } else if (enumval == EVENT_ABORT_230)
                        {
                            if (callback != null)
                            {
                                callback.onReadCardError(EVENT_ABORT_230, "");
                            }
                        } else if (enumval == EVENT_LOST_76 && callback != null)
                        {
                            callback.onSessionEnded();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static final int CMD_ECHO_71 = 71;

    // Reassembles frames: the first two bytes of a frame carry its length
    @Override
    public void onDataRead(BluetoothIBridgeDevice device, byte[] message, int length)
    {
        // A null buffer, a length outside the message or a chunk that would overflow the 1024-byte
        // buffer resets the state, discarding the partial frame instead of mixing it into the next
        // one.
        if (message == null || length < 0 || length > message.length
                || receivedLength + length > receiveBuffer.length)
        {
            resetReceiveState();
            return;
        }
        System.arraycopy(message, 0, receiveBuffer, receivedLength, length);
        // Only the first chunk of a frame carries the length: it needs at least two bytes, and the
        // announced length plus the two header bytes must fit the buffer.
        if (receivedLength == 0)
        {
            if (length < 2)
            {
                resetReceiveState();
                return;
            }
            byte received1 = message[0];
            expectedLength = received1 & BYTE_MASK_FF;
            expectedLength <<= 8;
            byte received2 = message[1];
            expectedLength |= (received2 & BYTE_MASK_FF);
            if (expectedLength + 2 > receiveBuffer.length)
            {
                resetReceiveState();
                return;
            }
        }
        receivedLength += length;
        // A zero announced length leaves the bytes buffered and returns; later chunks append
        // behind them until a bounds check resets the state.
        if (expectedLength == 0)
        {
            return;
        }
        // Example: header 00 05 announces five body bytes, so the frame completes at seven
        // buffered bytes, whether they arrive as one chunk or as 4 and 3. Extra bytes in the last
        // chunk are passed on too, since the copy takes receivedLength minus 2 bytes.
        if (expectedLength + 2 <= receivedLength)
        {
            byte[] receivedCopy = new byte[receivedLength - 2];
            System.arraycopy(receiveBuffer, 2, receivedCopy, 0, receivedLength - 2);
            onDataReceived(receivedCopy);
            receivedLength = 0;
            expectedLength = 0;
            Arrays.fill(receiveBuffer, (byte) 0);
            // A complete reply cancels the timer sendFrame armed for it.
            if (responseTimer != null)
            {
                responseTimer.cancel();
                responseTimer = null;
            }
        }
    }

    /**
     * Used whenever a chunk is refused, so the next chunk is read as the start of a new frame.
     */
    private static void resetReceiveState()
    {
        receivedLength = 0;
        expectedLength = 0;
        Arrays.fill(receiveBuffer, (byte) 0);
    }

    /**
     * Sends an empty message to and disconnects each connected device in foundDevices, then
     * unregisters this instance, destroys the manager and stops the monitor. foundDevices and
     * connectionMonitor must already exist from initialize or getInstance.
     */
    public void release()
    {
        for (BluetoothIBridgeDevice device : foundDevices)
        {
            if (device != null && device.isConnected() && bridgeManager != null)
            {
                byte[] disconnectMessage = {};
                bridgeManager.send(device, disconnectMessage, disconnectMessage.length);
                bridgeManager.disconnect(device);
            }
        }
        if (bridgeManager != null)
        {
            bridgeManager.unregisterDeviceListener(this);
            bridgeManager.unregisterStateListener(this);
            bridgeManager.destroy();
        }
        connectionMonitor.stop();
        connectionMonitor.removeListener(scannerListener);
    }

    @Override
    public void onDeviceConnectFailed(BluetoothIBridgeDevice device)
    {

    }

    /**
     * XORs every byte of the array; sendFrame calls it while the last slot is still 0, so the
     * result equals the XOR of the length bytes and payload. Example: 00 02 40 gives 0x42.
     */
    private static byte xorChecksum(byte[] data, int startIndex)
    {
        byte checksum = 0;
        for (int i = 0; i < data.length; i++)
        {
            checksum ^= data[i];
        }
        return checksum;
    }

    /**
     * Frames a payload as two big-endian length bytes counting payload plus checksum, then the
     * payload, then the XOR checksum. Returns -1 when not connected or when currentDevice reports
     * no link, else 0, including when bridgeManager is null and nothing is sent. As a static
     * synchronized method it locks the class object, not the instance the callers lock.
     */
    public static synchronized int sendFrame(byte[] payload)
    {
        int payloadLen = payload.length;
        byte[] frameBuffer = new byte[payloadLen + 2 + 1];
        // Example: a 300-byte payload gives length 301, written as 0x01 and 0x2D.
        frameBuffer[0] = (byte) ((payloadLen + 1) / 256);
        frameBuffer[1] = (byte) ((payloadLen + 1) % 256);
        System.arraycopy(payload, 0, frameBuffer, 2, payloadLen);
        // The connected flag is checked before any state is touched; currentDevice is only
        // dereferenced after this check.
        if (!connected)
        {
            return -1;
        }
        frameBuffer[frameBuffer.length - 1] = xorChecksum(frameBuffer, frameBuffer.length - 1);
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < frameBuffer.length; i++)
            {
                hexDump.append(String.format("%02X", frameBuffer[i]));
            }
            Log.e("WriteCmdData", hexDump.toString());
        }
        if (responseTimer != null)
        {
            responseTimer.cancel();
            responseTimer = null;
        }
        // Clearing the receive buffer before sending drops any partial frame, so a reply is never
        // joined to leftovers of an earlier exchange.
        receivedLength = 0;
        expectedLength = 0;
        Arrays.fill(receiveBuffer, (byte) 0);
        responseTimeoutMs = 3000;
        if (currentDevice.isConnected())
        {
            if (bridgeManager != null)
            {
                bridgeManager.send(currentDevice, frameBuffer, frameBuffer.length);
                // frameBuffer[2] is the command byte, or the checksum when the payload is empty.
                // Since responseTimeoutMs was reset to 3000 above, a 0x22 command gets 3000 times
                // 20, which is 60000 ms.
                if (frameBuffer.length > 0 && (frameBuffer[2] & 0xFF) == 0x22)
                {
                    responseTimeoutMs *= 20;
                } else if (frameBuffer.length > 0 && (frameBuffer[2] & 0xFF) == 0x40)
                {
                    responseTimeoutMs = 3000;
                } else
                {
                    responseTimeoutMs = 4000;
                }
                // When it fires, the task only cancels and clears responseTimer; onDataRead
                // cancels it first when a full reply arrives in time.
                responseTimer = new Timer(true);
                responseTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        if (responseTimer != null)
                        {
                            responseTimer.cancel();
                            responseTimer = null;
                        }
                    }
                }, responseTimeoutMs);
            }
            return 0;
        }
        return -1;
    }


    /**
     * Sends the one-byte 0x40 command whose reply parseDeviceInfo handles; sendKeepAlive and
     * sendSyncRequest send the same frame.
     */
    public synchronized int sendHeartbeat()
    {
        synchronized (lock)
        {
            byte[] data = {CMD_HEARTBEAT_64};
            return sendFrame(data);
        }
    }

    public synchronized int sendKeepAlive()
    {
        synchronized (lock)
        {
            byte[] data = {CMD_HEARTBEAT_64};
            return sendFrame(data);
        }
    }

    /**
     * An empty payload gives the three-byte frame 00 01 01: length 1 for the checksum alone and
     * 0x00 XOR 0x01 as the checksum. sendAbort, sendFinish and sendClose send the same frame.
     */
    public synchronized int sendCancel()
    {
        synchronized (lock)
        {
            byte[] data = {};
            return sendFrame(data);
        }
    }

    public synchronized int sendAbort()
    {
        synchronized (lock)
        {
            byte[] data = {};
            return sendFrame(data);
        }
    }

    public synchronized int sendFinish()
    {
        synchronized (lock)
        {
            byte[] data = {};
            return sendFrame(data);
        }
    }

    public synchronized int sendClose()
    {
        synchronized (lock)
        {
            byte[] data = {};
            return sendFrame(data);
        }
    }

    //--- 输入金额+密码+刷卡 ---
    public synchronized int sendAmountWithPin(long timeoutMs,long amount)
    {
        byte[] cmd = new byte[24];
        cmd[0] = (byte) 0x22;// 0x22 command
        cmd[1] = 0x01;
        cmd[2] = 0x01;//是否输入密码（0不输入，1弹出密码）
        cmd[3] = 0x01;
        cmd[4] = (byte) cmdGroup;// CMD_GROUP
        cmd[5] = (byte) cmdSubtype;// CMD_SUBTYPE
        cmd[6] = 0x01;
        cmd[7] = 0x01;
        //消费金额
        Formatter formatter = new Formatter();
        // 1500 becomes "000000001500"; only the first twelve characters are copied, so the amount
        // needs at most twelve characters once formatted.
        formatter.format("%012d", amount);
        byte[] bytes = formatter.toString().getBytes();
        System.arraycopy(bytes, 0, cmd, 8, 12);
        bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
        System.arraycopy(bytes, 0, cmd, 20, 3);
        // Timeouts outside 20000 to 60000 ms become 60000; 30000 ms is sent as 30 and 10000 ms as
        // 60.
        if (timeoutMs < 20000 || timeoutMs > 60000)
        {
            timeoutMs = 60000;
        }

        cmd[23] = (byte) (timeoutMs / 1000);
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < cmd.length; i++)
            {
                hexDump.append(String.format("%02X", cmd[i]));
            }
            Log.e("MagnAmountPasswordCard", hexDump.toString());
        }
        return sendFrame(cmd);
    }

    //--- 输入金额+不输入密码+刷卡 ---
    public synchronized int sendAmountNoPin(long timeoutMs,long amount)
    {
        byte[] cmd = new byte[24];
        cmd[0] = (byte) 0x22;// 0x22 command
        cmd[1] = 0x01;
        cmd[2] = 0x00;// 0x00 是否输入密码（0不输入，1弹出密码）
        cmd[3] = 0x01;
        cmd[4] = (byte) cmdGroup;// CMD_GROUP
        cmd[5] = (byte) cmdSubtype;// CMD_SUBTYPE
        cmd[6] = 0x01;
        cmd[7] = 0x01;
        //消费金额
        Formatter formatter = new Formatter();
        formatter.format("%012d", amount);
        byte[] bytes = formatter.toString().getBytes();
        System.arraycopy(bytes, 0, cmd, 8, 12);
        bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
        System.arraycopy(bytes, 0, cmd, 20, 3);
        if (timeoutMs < 20000 || timeoutMs > 60000)
        {
            timeoutMs = 60000;
        }
        cmd[23] = (byte) (timeoutMs / 1000);
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < cmd.length; i++)
            {
                hexDump.append(String.format("%02X", cmd[i]));
            }
            Log.e("MagnAmountNoPasswordCard", hexDump.toString());
        }
        return sendFrame(cmd);
    }

    //--- 不输入金额+密码+刷卡 ---
    public synchronized int sendNoAmountWithPin(long timeoutMs,long amount)
    {
        byte[] cmd = new byte[24];
        cmd[0] = (byte) 0x22;// 0x22 command
        cmd[1] = 0x00;
        cmd[2] = 0x01;// 是否输入密码（0不输入，1弹出密码）
        cmd[3] = 0x01;
        cmd[4] = (byte) cmdGroup;// CMD_GROUP
        cmd[5] = (byte) cmdSubtype;// CMD_SUBTYPE
        cmd[6] = 0x01;
        cmd[7] = 0x01;
        //消费金额
        Formatter formatter = new Formatter();
        formatter.format("%012d", amount);
        byte[] bytes = formatter.toString().getBytes();
        System.arraycopy(bytes, 0, cmd, 8, 12);
        bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
        System.arraycopy(bytes, 0, cmd, 20, 3);
        if (timeoutMs < 20000 || timeoutMs > 60000)
        {
            timeoutMs = 60000;
        }
        cmd[23] = (byte) (timeoutMs / 1000);
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < cmd.length; i++)
            {
                hexDump.append(String.format("%02X", cmd[i]));
            }
            Log.e("MagnNoAmountPasswordCard", hexDump.toString());
        }
        return sendFrame(cmd);
    }

    //--- 不输入金额+不输入密码+刷卡 ---
    public synchronized int sendNoAmountNoPin(long timeoutMs,long amount)
    {
        byte[] cmd = new byte[24];
        cmd[0] = (byte) 0x22;// 0x22 command
        cmd[1] = 0x00;
        cmd[2] = 0x00;// 是否输入密码（0不输入，1弹出密码）
        cmd[3] = 0x01;
        cmd[4] = (byte) cmdGroup;// CMD_GROUP
        cmd[5] = (byte) cmdSubtype;// CMD_SUBTYPE
        cmd[6] = 0x01;
        cmd[7] = 0x01;
        //消费金额
        Formatter formatter = new Formatter();
        formatter.format("%012d", amount);
        byte[] bytes = formatter.toString().getBytes();
        System.arraycopy(bytes, 0, cmd, 8, 12);
        bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
        System.arraycopy(bytes, 0, cmd, 20, 3);
        if (timeoutMs < 20000 || timeoutMs > 60000)
        {
            timeoutMs = 60000;
        }
        cmd[23] = (byte) (timeoutMs / 1000);
        if (debugLog)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < 16; i++)
            {
                hexDump.append(String.format("%02X", cmd[i]));
            }
            Log.e("MagnNoAmountNoPasswordCard", hexDump.toString());
        }
        return sendFrame(cmd);
    }

    // amountWay 1..4 selects one of the four read commands above
    public synchronized int sendAmountByMode(long timeoutMs,long amount, int amountWay)
    {
        if (amountWay == 1)
        {
            return sendAmountWithPin(timeoutMs,amount);
        } else if (amountWay == 2)
        {
            return sendAmountNoPin(timeoutMs,amount);
        } else if (amountWay == 3)
        {
            return sendNoAmountWithPin(timeoutMs,amount);
        } else if (amountWay == 4)
        {
            return sendNoAmountNoPin(timeoutMs,amount);
        }
        // Any other amountWay sends nothing and returns 0, the same value as a successful send.
        return 0;
    }

    /**
     * Sends the one-byte 0x99 command as the frame 00 02 99 9B; cancelSwipe and cancelRead both go
     * through here.
     */
    public synchronized int sendStopSwipe()
    {
        byte[] p = {(byte) 0x99};
        return sendFrame(p);
    }

    //--- 蓝牙PIN码输入 ---
    public static synchronized int sendPasswordInput(String pin)
    {
        synchronized (lock)
        {
            int pinLength = pin.length();
            int paddedLength;
            byte[] payload = new byte[2 + 4 * 2];
            byte[] halfBuffer = new byte[8];
            byte[] secondHalfBuffer = new byte[8];

            payload[0] = CMD_CLOSE_25;
            payload[1] = 8;
            if (pinLength % 2 != 0)
            {
                pin = pin + "";
                paddedLength = pinLength + 1;
            } else
            {
                paddedLength = pinLength;
            }
            Arrays.fill(secondHalfBuffer, (byte) 0xff);
            Arrays.fill(halfBuffer, (byte) 0xff);
            byte[] pinBytes = decodeHexPairs(pin);
            halfBuffer[0] = (byte) pinLength;
            System.arraycopy(pinBytes, 0, halfBuffer, 1, paddedLength / 2);
            System.arraycopy(halfBuffer, 0, payload, 2, 8);
            if (debugLog)
            {
                StringBuilder debugHex = new StringBuilder();
                for (int i = 0; i < payload.length; i++)
                {
                    debugHex.append(String.format("%02X", payload[i]));
                }
                Log.e("InputPassword", debugHex.toString());
            }
            return sendFrame(payload);
        }
    }

    //--- PIN 密文输入 ---
    public static synchronized int sendEncryptedPassword(String pin)
    {
        synchronized (lock)
        {
            String keyHex = RandomKeyUtil.getRandomKey();
            int keyLength = keyHex.length();
            String keyHexSpaced = formatHexWithSpaces(keyHex);
            String pinData = pin;
            int pinLength = pinData.length();
            int paddedLength;

            byte[] commandData = new byte[2 + 1 + keyLength + 8 + 1];
            byte[] pinBuffer = new byte[8];
            byte[] pinPaddingBuffer = new byte[8];
            byte[] keyBuffer = new byte[keyLength];
            commandData[0] = 0x36;
            commandData[1] = 0x08;
            commandData[2] = (byte) keyLength;
            byte[] keyDecoded = decodeHexPairs(keyHexSpaced.replace(" ", ""));
            System.arraycopy(keyDecoded, 0, commandData, 3, keyDecoded.length);
            if (pinLength % 2 != 0)
            {
                pinData = pinData + "";
                paddedLength = pinLength + 1;
            } else
            {
                paddedLength = pinLength;
            }
            Arrays.fill(pinPaddingBuffer, (byte) 0xff);
            Arrays.fill(pinBuffer, (byte) 0xff);
            byte[] pinDecoded = decodeHexPairs(pinData);
            pinBuffer[0] = (byte) pinLength;
            System.arraycopy(pinDecoded, 0, pinBuffer, 1, paddedLength / 2);
            int offset = 3 + keyLength;
            System.arraycopy(pinBuffer, 0, commandData, offset, 8);
            commandData[offset + 8] = 0x01;

            if (debugLog)
            {
                StringBuilder debugHex = new StringBuilder();
                for (int i = 0; i < commandData.length; i++)
                {
                    debugHex.append(String.format("%02X", commandData[i]));
                }
                Log.e("InputPassword", debugHex.toString());
            }
            return sendFrame(commandData);
        }
    }

    /**
     * Payload is 52, 1, the parameter length, the parameters, a flag byte (0x81 when cmdSubtype is
     * 3, else 0x01) and sequenceNo; a five-byte parameter gives a ten-byte payload.
     */
    public synchronized int sendCardRequest(byte[] param)
    {
        synchronized (lock)
        {
            int paramLen = param.length;
            byte[] payload = new byte[3 + paramLen + 1 + 1];
            payload[0] = CMD_CARD_52;// 0x34
            payload[1] = 0x01;
            payload[2] = (byte) paramLen;
            System.arraycopy(param, 0, payload, 3, paramLen);
            if (cmdSubtype == 3)
            {
                payload[3 + paramLen] = (byte) 0x81;
            } else
            {
                payload[3 + paramLen] = (byte) 0x01;
            }
            payload[payload.length - 1] = (byte) sequenceNo;
            return sendFrame(payload);
        }
    }

    /**
     * Payload is command 56, the APDU bytes unchanged and keyVersion last, so it is two bytes
     * longer than the APDU.
     */
    public synchronized int sendApdu(byte[] apdu)
    {
        synchronized (lock)
        {
            int dataLen = apdu.length;
            byte[] payload = new byte[1 + dataLen + 1];
            payload[0] = CMD_APDU_56;
            System.arraycopy(apdu, 0, payload, 1, dataLen);
            payload[payload.length - 1] = (byte) keyVersion;
            return sendFrame(payload);
        }
    }

    /**
     * Payload is 55, 4, the data length as two big-endian bytes, the data, then keyIndexA and
     * keyIndexB; eight data bytes give 37 04 00 08, the data, then 01 01 while both indexes hold
     * their initial 1.
     */
    public synchronized int sendPinBlock(byte[] pinData)
    {
        synchronized (lock)
        {
            int dataLen = pinData.length;
            byte[] payload = new byte[2 + 4 + dataLen];
            payload[0] = CMD_PIN_55;
            payload[1] = 4;
            payload[2] = (byte) (dataLen / 256);
            payload[3] = (byte) (dataLen % 256);
            System.arraycopy(pinData, 0, payload, 4, dataLen);
            payload[payload.length - 2] = (byte) keyIndexA;
            payload[payload.length - 1] = (byte) keyIndexB;
            return sendFrame(payload);
        }
    }

    /**
     * Copies exactly 23 bytes after command 66, so blockData needs at least 23 bytes; longer input
     * is cut and shorter input makes arraycopy throw.
     */
    public synchronized int sendBlockData(byte[] blockData)
    {
        synchronized (lock)
        {
            byte[] payload = new byte[24];
            payload[0] = CMD_BLOCK_66;
            System.arraycopy(blockData, 0, payload, 1, 23);
            return sendFrame(payload);
        }
    }

    public synchronized int sendReadCardInfo()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_READ_65};
            return sendFrame(payload);
        }
    }

    /**
     * dataLen sets the payload size and must not exceed data.length; the first dataLen bytes
     * follow command 50. sendRfCommand below does the same with command 51.
     */
    public synchronized int sendPsamCommand(int dataLen, byte[] data)
    {
        synchronized (lock)
        {
            byte[] payload = new byte[1 + dataLen];
            payload[0] = CMD_PSAM_50;
            System.arraycopy(data, 0, payload, 1, dataLen);
            return sendFrame(payload);
        }
    }

    public synchronized int sendRfCommand(int dataLen, byte[] data)
    {
        synchronized (lock)
        {
            byte[] payload = new byte[1 + dataLen];
            payload[0] = CMD_RF_51;
            System.arraycopy(data, 0, payload, 1, dataLen);
            return sendFrame(payload);
        }
    }

    /**
     * Two bytes: command 58 followed by a zero.
     */
    public synchronized int sendQueryCard()
    {
        synchronized (lock)
        {
            byte[] payload = new byte[2];
            payload[0] = CMD_QUERY_58;
            return sendFrame(payload);
        }
    }

    public synchronized int sendPowerOff() //POWER OFF
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_POWEROFF_57};
            return sendFrame(payload);
        }
    }

    // Extracts tags 89, 91, 71 and 72 from the TLV data and sends them back with command 0x23
    public synchronized int sendTlvPacket(int dataLen, byte[] data)
    {
        synchronized (lock)
        {
            StringBuilder hexDump = new StringBuilder();
            for (int i = 0; i < dataLen; i++)
            {
                hexDump.append(String.format("%02X", data[i]));
            }
            String hexString = hexDump.toString();
            String tag91 = "";
            String tag9f36 = "";
            String tag9f33 = "";
            String tag9f34 = "";
            String currentTag = "";
            String lenHex = "";
            String valueHex = "";
            int len = 0;
            int start = 0;

            // A leading 00 byte is dropped before the walk; dataLen must be at least 1 for this
            // first check to find two hex characters.
            if (hexString.substring(start, start + 2).equals("00"))
            {
                hexString = hexString.substring(start + 2);
            }
            // Each pass removes one element from the front of the hex string until at most one
            // byte remains. Lengths are one byte, so a length of 0x20 covers 32 bytes, that is 64
            // hex characters; a value running past the end makes substring throw.
            while (hexString.length() > 2)
            {
                currentTag = hexString.substring(start, start + 2).toUpperCase();
                lenHex = "";
                valueHex = "";
                if (currentTag.equals(""))
                {
                    currentTag = hexString.substring(start, start + 4);
                    lenHex = hexString.substring(start + 4, start + 6);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    hexString = hexString.substring(start + 6 + 2 * len);
                } else if (currentTag.equals("91"))
                {
                    currentTag = hexString.substring(start, start + 2);
                    lenHex = hexString.substring(start + 2, start + 4);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    valueHex = hexString.substring(start + 4, start + 4 + 2 * len);
                    hexString = hexString.substring(start + 4 + 2 * len);
                    // Kept as length plus value hex, so the reply carries the element without its
                    // tag byte.
                    tag91 = lenHex + valueHex;
                } else if (currentTag.equals("89"))
                {
                    currentTag = hexString.substring(start, start + 2);
                    lenHex = hexString.substring(start + 2, start + 4);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    valueHex = hexString.substring(start + 4, start + 4 + 2 * len);
                    hexString = hexString.substring(start + 4 + 2 * len);
                    tag9f36 = lenHex + valueHex;
                } else if (currentTag.equals("71"))
                {
                    currentTag = hexString.substring(start, start + 2);
                    lenHex = hexString.substring(start + 2, start + 4);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    valueHex = hexString.substring(start + 4, start + 4 + 2 * len);
                    hexString = hexString.substring(start + 4 + 2 * len);
                    tag9f33 = lenHex + valueHex;
                } else if (currentTag.equals("72"))
                {
                    currentTag = hexString.substring(start, start + 2);
                    lenHex = hexString.substring(start + 2, start + 4);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    valueHex = hexString.substring(start + 4, start + 4 + 2 * len);
                    hexString = hexString.substring(start + 4 + 2 * len);
                    tag9f34 = lenHex + valueHex;
                } else if (currentTag.equals("95") || currentTag.equals("") ||
                        currentTag.equals("") || currentTag.equals("") ||
                        currentTag.equals("82"))
                {
                    currentTag = hexString.substring(start, start + 2);
                    lenHex = hexString.substring(start + 2, start + 4);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    hexString = hexString.substring(start + 4 + 2 * len);
                } else
                {
                    currentTag = hexString.substring(start, start + 4);
                    lenHex = hexString.substring(start + 4, start + 6);
                    len = Integer.parseInt(Integer.valueOf(lenHex, 16).toString());
                    hexString = hexString.substring(start + 6 + 2 * len);
                }
            }

            // Reply layout: 30 30, then the kept elements in the order 89, 91, 71, 72, each
            // replaced by 00, a zero length, when absent. Example: input 91 02 AA BB gives the
            // payload 23 30 30 00 02 AA BB 00 00.
            String methodPart = "3030";
            String tag91Value = "00";
            String tag9f36Value = "00";
            String tag9f33Value = "00";
            String tag9f34Value = "00";
            if (tag91.length() != 0)
            {
                tag91Value = tag91;
            }
            if (tag9f36.length() != 0)
            {
                tag9f36Value = tag9f36;
            }
            if (tag9f33.length() != 0)
            {
                tag9f33Value = tag9f33;
            }
            if (tag9f34.length() != 0)
            {
                tag9f34Value = tag9f34;
            }


            String hexPayload = methodPart + tag9f36Value + tag91Value + tag9f33Value + tag9f34Value;
            byte[] binPayload = decodeHexPairs(hexPayload);
            byte[] framePayload = new byte[binPayload.length + 1];
            framePayload[0] = CMD_TLV_35;
            System.arraycopy(binPayload, 0, framePayload, 1, binPayload.length);
            return sendFrame(framePayload);
        }
    }

    /**
     * sendSelfCheck, sendSetup, sendQueryVersion and sendSelfTest each send a single command byte:
     * 69, 19, 20 and 21.
     */
    public synchronized int sendSelfCheck()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_PIN_CANCEL_69};
            return sendFrame(payload);
        }
    }

    public synchronized int sendSetup()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_POWER_19};
            return sendFrame(payload);
        }
    }

    public synchronized int sendQueryVersion()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_VERSION_20};
            return sendFrame(payload);
        }
    }

    /**
     * Payload is command 22, the parameter length as one byte, then the parameters.
     */
    public synchronized int sendDataBlock(byte[] param)
    {
        synchronized (lock)
        {
            int paramLen = param.length;
            byte[] payload = new byte[1 + 1 + paramLen];
            payload[0] = CMD_DATA_22;
            payload[1] = (byte) paramLen;
            System.arraycopy(param, 0, payload, 2, paramLen);
            return sendFrame(payload);
        }
    }

    public synchronized int sendSelfTest()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_SELF_CHECK_21};
            return sendFrame(payload);
        }
    }

    /**
     * Each value is nextInt(maxValue) reduced modulo the range width and shifted by minValue; for
     * 0 and 0xFF that gives 0 to 254. A new Random is created for each byte and each value is
     * printed.
     */
    private synchronized void fillRandomBytes(int minValue, int maxValue, int length, byte[] buffer)
    {
        for (int i = 0; i < length; i++)
        {
            int value = (new Random().nextInt(maxValue) % (maxValue - minValue + 1) + minValue);
            buffer[i] = (byte) value;
            System.out.println(value);
        }
    }

    public synchronized int generateKey(byte[] p1, long n)
    {
        synchronized (lock)
        {
            int v;
            byte[] BUF_32 = new byte[16];
            fillRandomBytes(0x00, 0xFF, BUF_32.length, BUF_32);
            v = 0;
            return v;
        }
    }

    /**
     * Hex-encodes the string's bytes in the platform default charset as uppercase pairs separated
     * by single spaces, with no trailing space: "AB" gives "41 42".
     */
    public static String formatHexWithSpaces(String value)
    {
        char[] digitChars = "0123456789ABCDEF".toCharArray();
        StringBuilder builder = new StringBuilder("");
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++)
        {
            builder.append(digitChars[(bytes[i] & 0xF0) >> 4]);
            builder.append(digitChars[(bytes[i] & 0x0F)]);
            builder.append(' ');
        }
        return builder.toString().trim();
    }

    public synchronized String getFirmwareVersion()
    {
        synchronized (lock)
        {
            return "";
        }
    }

    public synchronized int getProtocolVersion()
    {
        synchronized (lock)
        {
            return 1;
        }
    }

    public synchronized void setTerminalId(String terminalId)
    {
        synchronized (lock)
        {

        }
    }

    public synchronized void sendSyncRequest()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_HEARTBEAT_64};
            sendFrame(payload);
        }
    }

    public synchronized void sendStop()
    {
        synchronized (lock)
        {
            byte[] payload = {CMD_STOP_18};
            sendFrame(payload);
        }
    }

    /**
     * Builds a 63-byte 0x22 command: the first 24 bytes follow the card-read layout with amount 0
     * and a 60-second timeout, then come length-prefixed fields: 16 and 16 bytes of kew from 24, 6
     * and 6 bytes of merchantId from 41, 12 and the amount as twelve ASCII digits from 48, and 1
     * and channelFlag at 61 and 62. kew must give at least 16 bytes and merchantId at least 6, or
     * arraycopy throws; longer values are cut.
     */
    public synchronized void startPayment(String kew, String merchantId, long amount, int channelFlag)
    {
        synchronized (lock)
        {
            byte[] data = new byte[63];

            data[0] = (byte) 0x22;
            data[1] = 0x01;
            data[2] = 0x00;
            data[3] = 0x01;
            data[4] = (byte) cmdGroup;
            data[5] = (byte) cmdSubtype;
            data[6] = 0x01;
            data[7] = 0x01;

            Formatter formatter = new Formatter();
            long maxAmount = 0L;
            formatter.format("%012d", maxAmount);
            byte[] temp = formatter.toString().getBytes();
            System.arraycopy(temp, 0, data, 8, 12);

            byte[] bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
            System.arraycopy(bytes, 0, data, 20, 3);

            long sctime = 60;
            data[23] = (byte) sctime;

            data[24] = 16;
            temp = kew.getBytes();
            System.arraycopy(temp, 0, data, 25, 16);
            data[41] = 6;

            temp = merchantId.getBytes();
            System.arraycopy(temp, 0, data, 42, 6);


            data[48] = 12;
            formatter = new Formatter();
            formatter.format("%012d", amount);
            temp = formatter.toString().getBytes();
            System.arraycopy(temp, 0, data, 49, 12);

            data[61] = 1;
            data[62] = (byte) channelFlag;


            if (debugLog)
            {
                StringBuilder hexDump = new StringBuilder();
                for (int i = 0; i < data.length; i++)
                {
                    hexDump.append(String.format("%02X", data[i]));
                }
                Log.e("startPOS", hexDump.toString());
            }
            sendFrame(data);

        }
    }

    public synchronized void setPaymentMode(String mode, boolean readWithPin)
    {
        synchronized (lock)
        {

        }
    }

    public synchronized void cancelSwipe()
    {
        synchronized (lock)
        {
            sendStopSwipe();
        }
    }

    public synchronized void cancelRead()
    {
        synchronized (lock)
        {
            sendStopSwipe();
        }
    }

    /**
     * Reports whether the adapter is enabled, and false before a bridge manager exists or after
     * setBridge(null).
     */
    public synchronized boolean isBridgeReady()
    {
        if (bridgeManager != null)
        {
            return bridgeManager.isEnabled();
        }

        return false;
    }

    public synchronized boolean isConnected()
    {
        return connected;
    }

    /**
     * Clears reassembly state, enables the adapter and waits one second if it was off, cancels any
     * earlier scan timer, keeps only connected devices, loads the name prefixes, schedules a timer
     * that stops discovery after timeoutSeconds, then starts discovery. New devices arrive through
     * onDeviceDiscovered; the return value is 0 in every case.
     */
    public int startScan(String[] deviceNames, int timeoutSeconds)
    {
        scanPhase = 0;
        receivedLength = 0;
        expectedLength = 0;
        Arrays.fill(receiveBuffer, (byte) 0);
        if (bridgeManager != null)
        {
            if (!bridgeManager.isEnabled())
            {
                bridgeManager.setEnabled(true);
                try
                {
                    // The one-second wait blocks the calling thread.
                    Thread.sleep(1000L);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (scanTimer != null)
        {
            scanTimer.cancel();
            scanTimer.purge();
            scanTimer = null;
        }

        pruneDevices();
        // A null deviceNames leaves the prefix list empty, so every named device is accepted.
        namePrefixes.clear();
        if (deviceNames != null)
        {
            for (String name : deviceNames)
            {
                namePrefixes.add(name);
            }
        }
        // 10 seconds becomes 10000 ms; 0 runs the task at once, and a negative value makes
        // Timer.schedule throw IllegalArgumentException.
        scanTimeoutMs = timeoutSeconds * 1000;
        scanTimer = new Timer(true);
        scanTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The full list is reported only when scanPhase is 0 at the time the timer fires;
                // discovery is stopped and the timer cancelled in either case.
                if (scanPhase == 0 && callback != null)
                {
                    callback.onDevicesFound(foundDevices);
                }
                foundDevices.size();
                if (bridgeManager != null)
                {
                    bridgeManager.stopDiscovery();
                }
                if (scanTimer != null)
                {
                    scanTimer.cancel();
                    scanTimer = null;
                }
            }
        }, scanTimeoutMs);
        scanPhase = 1;
        if (bridgeManager != null)
        {
            bridgeManager.startDiscovery();
        }
        return 0;
    }

    /**
     * Stops discovery and cancels the pending scan timer without reporting anything; returns 0 in
     * every case.
     */
    public int stopScan()
    {
        if (bridgeManager != null)
        {
            bridgeManager.stopDiscovery();
        }
        if (scanTimer != null)
        {
            scanTimer.cancel();
            scanTimer = null;
        }
        return 0;
    }

    /**
     * Requests a classic connection to the adapter's address only when no link is up; the outcome
     * arrives later through onDeviceConnected or onConnectionFailed. Returns 0 when the request
     * was made or skipped, and -1 when no bridge manager exists.
     */
    public int connectDevice(BluetoothDevice btDevice,int timeoutSeconds) {
        BluetoothIBridgeDevice device;
        int result = 0;
        lastAddress = "";
        if (!connected) {
            if (bridgeManager != null) {
                device = BluetoothIBridgeDevice.createDevice(btDevice.getAddress(), BluetoothIBridgeDevice.DEVICE_TYPE_CLASSIC);
                currentDevice = device;
                bridgeManager.connect(currentDevice);
            } else {
                result = NO_VALUE_NEG1;
            }
        }
        return result;
    }

    /**
     * Same setup as initialize but stores the application context and leaves the callback as it
     * was, so setCallback is needed if none was given before. Being static synchronized,
     * concurrent calls run one at a time.
     */
    public static synchronized BluetoothCardReader getInstance(Context context)
    {
        appContext = context.getApplicationContext();
        if (instance == null)
        {
            instance = new BluetoothCardReader();
        }

        if (connectionMonitor != null)
        {
            connectionMonitor.stop();
        }
        connectionMonitor = new BridgeMonitor(appContext);
        bridgeManager = BridgeManager.getInstance(appContext);
        if (!bridgeManager.isEnabled())
        {
            bridgeManager.setEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= 10)
        {
            bridgeManager.setSecureConnection(false);
        } else
        {
            bridgeManager.setSecureConnection(true);
        }
        bridgeManager.registerDeviceListener(instance);
        bridgeManager.registerStateListener(instance);

        if (foundDevices == null)
        {
            foundDevices = new ArrayList<BluetoothIBridgeDevice>();
        }

        if (returnDevices == null)
        {
            returnDevices = new ArrayList<BluetoothIBridgeDevice>();
        }

        connectionMonitor.addListener(scannerListener);
        connectionMonitor.start();

        receivedLength = 0;
        expectedLength = 0;
        Arrays.fill(receiveBuffer, (byte) 0);

        return instance;
    }

    public void setCallback(PosCallback posCallback)
    {
        callback = posCallback;
    }

    public synchronized boolean isPairing()
    {
        return connecting;
    }

    /**
     * Sets connecting, points currentDevice at a classic device for the address, reports
     * onConnecting and requests the connection even if a link is up; nothing happens without a
     * bridge manager.
     */
    public void connectByAddress(int timeoutMs, String address)
    {
        BluetoothIBridgeDevice device;
        if (bridgeManager != null)
        {
            connecting = true;
            device = BluetoothIBridgeDevice.createDevice(address, BluetoothIBridgeDevice.DEVICE_TYPE_CLASSIC);
            currentDevice = device;
            if (callback != null)
                callback.onConnecting();
            bridgeManager.connect(currentDevice);
        }
    }

    /**
     * Only triggers the 0x40 request and returns an empty string; the answer arrives later through
     * onDeviceInfo from parseDeviceInfo.
     */
    public String readSerialNumber()
    {
        sendHeartbeat();
        return "";
    }

    public boolean isLinked()
    {
        return connected;
    }

    /**
     * Sends a 37-byte 0x22 command whose first 24 bytes follow the card-read layout with byte 1 as
     * 0, byte 2 as 1 and a fixed 30-second timeout; bytes 24 to 36 stay zero.
     */
    public void sendTimeout(long amount)
    {
        synchronized (lock)
        {
            byte[] cmd = new byte[37];
            cmd[0] = (byte) 0x22;// 0x22 command
            cmd[1] = 0x00;
            cmd[2] = 0x01;
            cmd[3] = 0x01;
            cmd[4] = (byte) cmdGroup;// CMD_GROUP
            cmd[5] = (byte) cmdSubtype;// CMD_SUBTYPE
            cmd[6] = 0x01;
            cmd[7] = 0x01;
            //消费金额
            Formatter formatter = new Formatter();
            formatter.format("%012d", amount);
            byte[] bytes = formatter.toString().getBytes();
            System.arraycopy(bytes, 0, cmd, 8, 12);

            bytes = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
            System.arraycopy(bytes, 0, cmd, 20, 3);
            long sctime = 30;
            cmd[23] = (byte) sctime;

            if (debugLog)
            {
                StringBuilder hexDump = new StringBuilder();
                for (int i = 0; i < cmd.length; i++)
                {
                    hexDump.append(String.format("%02X", cmd[i]));
                }
                Log.e("startPOS", hexDump.toString());
            }
            sendFrame(cmd);
        }
    }
    /**
     * Same teardown as disconnect, but returns 0 without calling onNotConnected when no link is
     * up.
     */
    public int disconnectDevice() {
        int result = 0;
        if (!connected) {
            return result;
        }
        if (bridgeManager != null) {
            byte[] disconnectMessage = {};
            bridgeManager.send(currentDevice, disconnectMessage, disconnectMessage.length);
            bridgeManager.disconnect(currentDevice);
        }
        connected = false;
        return result;
    }

    /**
     * Runs release, then blocks the caller for 300 ms; an interrupt during the wait is printed and
     * not rethrown.
     */
    public void close()
    {
        try
        {
            release();
            Thread.sleep(300L);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void reset()
    {
    }

    @Override
    public void onDeviceConnecting(BluetoothIBridgeDevice device)
    {
    }

    @Override
    public void onIdle()
    {
    }

    @Override
    public void onDeviceDisconnectFinished(BluetoothIBridgeDevice device)
    {
    }

    @Override
    public void onDiscoveryStarted()
    {
    }

    @Override
    public void onWriteFailed(BluetoothIBridgeDevice device, String reason)
    {
    }

    @Override
    public void onReadFailed(BluetoothIBridgeDevice device, String reason)
    {
    }

    /**
     * Binder whose getBridge returns the static bridgeManager, which is null before initialize or
     * getInstance runs and after setBridge(null).
     */
    public class LocalBinder extends Binder
    {
        BridgeManager getBridge()
        {
            return bridgeManager;
        }
    }
}
