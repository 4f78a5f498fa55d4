/*
 * Opens an RFCOMM socket to a Bluetooth device on an executor thread and returns it from call(),
 * or null when no attempt connects. Four ways are tried in a fallback order: 1 is an insecure
 * socket by the SPP UUID, 2 a secure socket by the UUID, 3 an insecure socket on a numbered
 * channel, and 4 a secure socket on that channel. The static lastWay picks which way goes first
 * and is updated to whichever way succeeds. The static channel is used by ways 3 and 4. Both
 * persist across instances, so a later instance built with only a device starts with the way that
 * worked last time.
 */
package com.e.bluetooth.comm;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ConnectCallable implements Callable {
    private static final String TAG = "ConnectCallable";

    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private BluetoothAdapter adapter;
    /**
     * Standard Serial Port Profile UUID used by ways 1 and 2.
     */
    private static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 0 means no preference; 1 to 4 name the way to try first.
     */
    private static int lastWay = 0;
    /**
     * RFCOMM channel for ways 3 and 4. It defaults to 5 and only the two-argument constructor
     * changes it.
     */
    private static int channel = 5;

    /**
     * Leaves lastWay and channel as they are.
     */
    public ConnectCallable(BluetoothDevice dev) {
        device = dev;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * way packs two settings: the low 4 bits choose the first way and the higher bits a channel.
     * Example: 0x52 gives lastWay 2 and channel 5; 0x31 gives lastWay 1 and channel 3; 0xD3 gives
     * channel 13, which is out of range, so the previous channel is kept. Low-bit values 5 to 15
     * match no case in connectSocket, which then returns null without trying.
     */
    public ConnectCallable(BluetoothDevice dev, int way) {
        device = dev;
        //低四位为连接方式: 0为自动识别模式; 1-4为优先尝试的连接方式
        lastWay = way&0x0F;

        //其余高位为信道信息, 取值1-12
        int intChannel = way>>4;
        // 1-12范围之外的信道采用默认信道
        if (intChannel > 12 || intChannel <= 0){
            Log.d(TAG, "信道超出正常范围:" + intChannel + "采用默认信道:" + channel);
        } else {
            channel = intChannel;
        }
        Log.d(TAG, "初始化连接方式:" + lastWay + " 信道:" + channel);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * connect according to last connection way
     */
    public BluetoothSocket connectSocket() throws Exception {
        BluetoothSocket blueSocket = null;
        // Modes 0 and 1 use the same order: 1, 2, 3, 4.
        if (lastWay == 0) { //最后一种连接方式为0
                blueSocket = connectInsecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 1");
                    lastWay = 1;
                    return blueSocket;
                }

                blueSocket = connectSecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 2");
                    lastWay = 2;
                    return blueSocket;
                }

                blueSocket = connectInsecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 3");
                    lastWay = 3;
                    return blueSocket;
                }

                blueSocket = connectSecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 4");
                    lastWay = 4;
                    return blueSocket;
                }
        } else if (lastWay == 1) { //最后一种连接方式为1
            Log.d(TAG, "way 1 type 1");

                blueSocket = connectInsecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 1");
                    lastWay = 1;
                    return blueSocket;
                }

                blueSocket = connectSecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 2");
                    lastWay = 2;
                    return blueSocket;
                }

                blueSocket = connectInsecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 3");
                    lastWay = 3;
                    return blueSocket;
                }

                blueSocket = connectSecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 4");
                    lastWay = 4;
                    return blueSocket;
                }
        } else if (lastWay == 2) { //最后一种连接方式为2
            Log.d(TAG, "way 2 type 2");

                blueSocket = connectSecureUuid();
            if (blueSocket != null) {
                Log.d(TAG, "way 2");
                lastWay = 2;
                return blueSocket;
            }

                blueSocket = connectInsecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 1");
                    lastWay = 1;
                    return blueSocket;
                }

                blueSocket = connectInsecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 3");
                    lastWay = 3;
                    return blueSocket;
                }

                blueSocket = connectSecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 4");
                    lastWay = 4;
                    return blueSocket;
                }
        } else if (lastWay == 3) { //最后一种连接方式为3
            Log.d(TAG, "way 3 type 3");

                blueSocket = connectInsecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 3");
                    lastWay = 3;
                    return blueSocket;
                }

                blueSocket = connectInsecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 1");
                    lastWay = 1;
                    return blueSocket;
                }

                blueSocket = connectSecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 2");
                    lastWay = 2;
                    return blueSocket;
                }

                blueSocket = connectSecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 4");
                    lastWay = 4;
                    return blueSocket;
                }
        } else if (lastWay == 4) { //最后一种连接方式为4
            Log.d(TAG, "way 4 type 4");

                blueSocket = connectSecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 4");
                    lastWay = 4;
                    return blueSocket;
                }

                blueSocket = connectInsecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 1");
                    lastWay = 1;
                    return blueSocket;
                }

                blueSocket = connectSecureUuid();
                if (blueSocket != null) {
                    Log.d(TAG, "way 2");
                    lastWay = 2;
                    return blueSocket;
                }

                blueSocket = connectInsecureChannel();
                if (blueSocket != null) {
                    Log.d(TAG, "way 3");
                    lastWay = 3;
                    return blueSocket;
                }
        }

        // Every way failed; lastWay is left unchanged.
        return null;
    }

    /**
     * 通过反射在指定信道上创建不安全的RFCOMM连接
     */
    public BluetoothSocket connectInsecureChannel() throws Exception {
        BluetoothSocket socket = null;
        // Discovery is cancelled before creating the socket and again before connecting, because
        // an ongoing discovery slows down or disrupts connect.
        adapter.cancelDiscovery();

        // createInsecureRfcommSocket(int) is looked up by reflection. If the lookup or the invoke
        // fails, the exception leaves this method and ends the whole fallback chain in
        // connectSocket.
        Method insecureChannel = device.getClass().getMethod("createInsecureRfcommSocket", new Class[] { int.class });
        socket = (BluetoothSocket) insecureChannel.invoke(device, channel);
        Log.e(TAG, "new method for creating socket");

        if (socket == null) {
            Log.e(TAG, "Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
            return socket;

        } catch (Exception e) {
            // Any connect failure closes the socket and waits 5 s before null is returned, so the
            // next way in the chain starts 5 s later.
            Log.e(TAG, "connect to " + device + " failed using Insure bonding port.");
            e.printStackTrace();
            try {
                socket.close();
                Thread.sleep(5000);
            }   catch (Exception e2) {
                Log.d(TAG, "unable close socket during connect failed, " + e2);
            }
            return null;
        }
    }

    /**
     * 通过反射在指定信道上创建安全的RFCOMM连接
     */
    public BluetoothSocket connectSecureChannel() throws Exception {
        BluetoothSocket socket = null;
        adapter.cancelDiscovery();

        // Same reflective path as way 3, but with the secure createRfcommSocket(int).
        Method secureChannel = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
        socket = (BluetoothSocket) secureChannel.invoke(device, channel);
        Log.e(TAG, "new method for creating socket");

        if (socket == null) {
            Log.e(TAG, "Bluetooth Socket is null!");
            return null;
        }
        // Only an IOException from connect is turned into null. In that case the socket is closed
        // and the thread waits 5 s.
        try {
            adapter.cancelDiscovery();
            socket.connect();
            return socket;

        } catch (IOException e) {
            Log.d(TAG, "connect to " + device + " failed using secure bonding port");
            e.printStackTrace();
            try {
                socket.close();
                Thread.sleep(5000);
            }   catch (IOException e2) {
                Log.d(TAG, "unable close socket during connect failed, " + e2);
            }
            return null;
        }
    }

    @Override
    public Object call() throws Exception {
        // The result goes to the executor's Future. An exception thrown by connectSocket reaches
        // the caller of Future.get wrapped in an ExecutionException.
        return connectSocket();
    }

    /**
     * 毋须绑定,创建一个不安全的RFCOMM连接
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BluetoothSocket connectInsecureUuid() throws Exception {
        BluetoothSocket socket = null;

        // Returns null below API level 10, so automatic mode falls through to way 2.
        if (Build.VERSION.SDK_INT < 10) {
            return null;
        }

        adapter.cancelDiscovery();

        // The RFCOMM channel is found by an SDP lookup of SPP_UUID at connect time, so the channel
        // field is not used here.
        socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        Log.e(TAG, "new method for creating socket");

        if (socket == null) {
            Log.e(TAG, "Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
            return socket;

        } catch (IOException e) {
            Log.d(TAG, "connect to " + device + "failed" + "using insecure bonding UUID");
            e.printStackTrace();
            // Unlike the channel ways, no 5 s wait follows a failure.
            try {
                socket.close();
            } catch (IOException e2) {
                Log.d(TAG, "unable close socket during connect failed, " + e2);
            }
            return null;
        }
    }

    /**
     * 通过SPP UUID创建安全的RFCOMM连接
     */
    public BluetoothSocket connectSecureUuid() throws Exception {
        BluetoothSocket socket = null;
        adapter.cancelDiscovery();

        // Secure variant: the link is authenticated and encrypted.
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        Log.e(TAG, "new method for creating socket");

        if (socket == null) {
            Log.e(TAG, "Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
            return socket;

        } catch (IOException e) {
            Log.d(TAG, "connect to " + device + "failed" + "using secure bonding UUID");
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e2) {
                Log.d(TAG, "unable close socket during connect failed, " + e2);
            }
            return null;
        }
    }
}
