/*
 * Carries framed request/response traffic for a card reader over an open Bluetooth socket. The
 * constructor starts two helper threads: ReceiveThread copies raw socket reads into receiveQueue
 * as chunks, and CcidThread joins those chunks into frames, strips the 10-byte header and puts
 * payloads on responseQueue. Callers use sendAndReceive, which empties both queues, writes the
 * command in 106-byte blocks and then polls Protocols.readCachedFrame until a frame arrives or
 * timeoutMs passes since lastActivity. receiveQueue is also the lock and wait/notify monitor
 * between the threads. The connected flag is cleared by closeSocket or by an exception in either
 * thread, and that stops both loops.
 */
package com.e.bluetooth.comm;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.zalratec.protocol.CcidFrames;
import com.zalratec.protocol.HexUtils;
import com.zalratec.protocol.Protocols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public class CommThread extends Thread {
    private static final String TAG = "CommThread";
    /**
     * Pause in ms after each raw read before ReceiveThread reads again.
     */
    private static long receiveSleepMs = 10;
    /**
     * Pause in ms between two readFrame passes in CcidThread.
     */
    public static final long POLL_INTERVAL_MS = 10;
    public static final long WAIT_MS = 1000;
    /**
     * Shared by every instance. A timed send overrides it only for the duration of that call.
     */
    public static long timeoutMs = 3 * 1000;

    public static Handler handler;

    /**
     * Loop flag read by SendThread.
     */
    private boolean running = true;
    /**
     * Set once both streams are obtained. Both reader threads loop while it is true and set it
     * false on any exception, and closeSocket clears it to stop them.
     */
    private boolean connected = false;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Start of the pollFrame timeout window. readFrame moves it forward each time it drops a wait
     * frame, so a reader that keeps sending wait frames extends the caller's deadline.
     */
    private long lastActivity;
    /**
     * Frames queued for SendThread; access is guarded by synchronizing on the list itself.
     */
    private static LinkedList<byte[]> pendingWrites = new LinkedList<>();

    /**
     * Raw chunks from ReceiveThread in arrival order, one array per socket read. It is also the
     * monitor that readFrame waits on and that ReceiveThread and closeSocket notify.
     */
    private static LinkedBlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>();

    /**
     * Header-stripped payloads, or intact 10-byte stop frames, produced by CcidThread. Every
     * sendAndReceive clears it.
     */
    public static LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * If either stream cannot be obtained, the exception is only printed, connected stays false
     * and neither helper thread is started.
     */
    public CommThread(BluetoothSocket sock) {
        socket = sock;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
            inputStream = tmpIn;
            outputStream = tmpOut;
            this.connected = true;
            // Parser thread: turns queued chunks into frames.
            CcidThread ccidThread = new CcidThread();
            ccidThread.start();

            // Reader thread: fills receiveQueue from the socket.
            ReceiveThread receiveThread = new ReceiveThread();
            receiveThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Busy-polls Protocols.readCachedFrame into packet until it returns a positive length, and
     * returns that length. It returns -3 once more than timeoutMs ms pass since lastActivity.
     * Example: with timeoutMs 3000 and no wait frames, the call gives up after about 3 s; each
     * wait frame seen by readFrame in the meantime restarts that window.
     */
    private int pollFrame(byte[] packet) {
        int res;
        lastActivity = SystemClock.elapsedRealtime();
        do {
            if (SystemClock.elapsedRealtime() - lastActivity > timeoutMs)  // timeout
            {
                return -3;
            }
            res = Protocols.readCachedFrame(packet);
        } while (res <= 0);
        return res;
    }

    /**
     * Works like Arrays.copyOfRange: returns to - from bytes starting at from, zero-padded past
     * the end of original. Example: from 0 to 3 on a 512-byte array gives its first 3 bytes; to
     * equal to from gives an empty array.
     */
    private static byte[] copyRange(byte[] original, int from, int to) {
        if (from > to) throw new IllegalArgumentException();
        int originalLength = original.length;
        if (from < 0 || from > originalLength) throw new ArrayIndexOutOfBoundsException();
        int newLength = to - from;
        int copyLength = Math.min(newLength, originalLength - from);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, copyLength);
        return copy;
    }

    /**
     * Reads one frame into packet, which must hold the 10-byte header plus the payload. Returns
     * the payload length with the payload moved to the front of packet, or 10 for a stop frame
     * left intact. Returns -3 if the frame is not complete within 3 s, and -1 if more bytes
     * arrived with the header than it announces.
     */
    private int readFrame(byte[] packet) {
        // for CCID frame
        int receivedLength = 0;
        byte[] temByte = new byte[1024];
        // Blocks until ReceiveThread queues a chunk or closeSocket wakes it, so an idle link does
        // not spin here.
        synchronized (receiveQueue) {
            if (receiveQueue.size() == 0 && connected) {
                try {
                    receiveQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Long start_time = SystemClock.elapsedRealtime();
        // Collects chunks until at least a full header is present, for at most 3 s from here.
        do {
            if (SystemClock.elapsedRealtime() - start_time > 3000L) {
                return -3;
            }
            receivedLength = fillBuffer(packet, receivedLength, false);

            // A header with 0x80 in bytes 0 and 7 is a 10-byte wait frame. It is dropped and the
            // rest is shifted down, so bytes behind it in the same chunk are kept. Example: 24
            // bytes holding a wait frame and a 14-byte frame leave 14 bytes.
            while (receivedLength >= 10 && packet[0] == (byte) 0x80 && packet[7] == (byte) 0x80) {
                Log.d(TAG, "处理等待帧!");
                receivedLength -= 10;
                System.arraycopy(packet, 10, packet, 0, receivedLength);
                lastActivity = SystemClock.elapsedRealtime();
            }
        } while (receivedLength < 10);

        if (receivedLength == 10 && packet[0] == (byte) 0x80 && packet[7] == (byte) 0x80) {
            Log.d(TAG, "comeWaitData:" + HexUtils.toHexString(packet, receivedLength));
            Log.d(TAG, "处理等待帧!");
            return 10;
        } else if (receivedLength == 10 && packet[0] == (byte) 0x81) {
            Log.d(TAG, "comeStopData:" + HexUtils.toHexString(packet, receivedLength));
            Log.d(TAG, "处理停止帧!");
            return 10;
        } else {
            // More data
            int responseDL = CcidFrames.parseLength(receivedLength, temByte, packet);
            // Payload bytes still expected. Example: responseDL 20 with 14 bytes received so far
            // (4 of them payload) leaves 16.
            int dataRemain = responseDL - (receivedLength - 10);
            Log.d(TAG, "responseDL:" + responseDL + "   dataRemain:" + dataRemain + "  index:" + receivedLength);

            if (dataRemain > 0) {
                long deadline = SystemClock.elapsedRealtime() + 3000L;
                // The 3 s deadline covers all remaining chunks together, not each one.
                while (receivedLength - 10 < responseDL
                        && SystemClock.elapsedRealtime() < deadline) {
                    // 当前没有数据时等待
                    synchronized (receiveQueue) {
                        try {
                            if (receiveQueue.size() == 0) {
                                // Waits up to 3 s in total for the rest of the payload, which may
                                // arrive in several chunks; otherwise the read returns -3.
                                receiveQueue.wait(Math.max(1L, deadline - SystemClock.elapsedRealtime()));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A chunk that would overflow packet stays queued, so the length stops growing
                    // and the frame ends in -3 at the deadline.
                    receivedLength = fillBuffer(packet, receivedLength, true);
                }

                // The payload must be exactly responseDL bytes. A shortfall at the deadline, or
                // extra bytes brought in by the last chunk, both give -3.
                if (responseDL != receivedLength - 10) {
                    return -3;
                }
            }

            // More bytes than announced arrived while the header itself was being read.
            if (dataRemain < 0) {
                Log.e(TAG, "Calculate dataRemain error!");
                return -1;
            }
        }

        Log.d(TAG, "comeData:" + HexUtils.toHexString(packet, receivedLength));
        // Drops the header so that packet begins with the payload.
        receivedLength -= 10;
        System.arraycopy(packet, 10, packet, 0, receivedLength);
        Log.d(TAG, "RecvData3: " + HexUtils.toHexString(packet, receivedLength) + " Len: " + receivedLength);
        return receivedLength;
    }

    /**
     * Returns 0 for an empty read and throws at end of stream (-1), which ends ReceiveThread.
     */
    public int readRaw(byte[] b) throws IOException {
        int res = 0;
        // Blocks until the socket delivers bytes; at most b.length bytes are read.
        res = inputStream.read(b);
        if (res < 0) {
            throw new IOException("end of stream");
        }
        if (res > 0) {
            Log.d(TAG, "receive:" + HexUtils.toHexString(b, res));
            return res;
        }
        return 0;
    }

    /**
     * Writes in chunks of at most 106 bytes and flushes each one. Example: 250 bytes go out as
     * 106, 106 and 38. Returns 0, or -1 if a write fails.
     */
    public int writeBlocks(byte[] buf, int offset, int size) {
        try {
            while (size >= 106) {
                outputStream.write(buf, offset, 106);
                outputStream.flush();
                offset += 106;
                size -= 106;
            }

            if (size > 0) {
                outputStream.write(buf, offset, size);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Appends whole queued chunks to b starting at startIndex and returns the new fill index. It
     * stops at the first chunk that would not fit and leaves that chunk queued, so chunks are
     * never split. Example: startIndex 1000 in a 1024-byte buffer with a 30-byte chunk at the head
     * returns 1000 unchanged.
     */
    public int fillBuffer(byte[] b, int startIndex, boolean wait) {
        synchronized (receiveQueue) {
            int index = startIndex;
            while (receiveQueue.size() > 0) {
                byte[] byteArray = receiveQueue.peek();
                if (byteArray == null || byteArray.length + index > b.length) {
                    break;
                }
                System.arraycopy(byteArray, 0, b, index, byteArray.length);
                index += byteArray.length;
                receiveQueue.remove();
            }
            return index;
        }
    }

    /**
     * Synchronized on this instance, so only one exchange runs at a time. Clearing both queues
     * first drops leftovers from any earlier exchange. Returns -1 if the write fails, otherwise
     * the result of pollFrame.
     */
    public synchronized int sendAndReceive(byte[] command, int len, byte[] response) {
        receiveQueue.clear();
        responseQueue.clear();
        Log.d(TAG, "sendData:" + HexUtils.toHexString(command, len));
        if (writeBlocks(command, 0, len) < 0) {
            return -1;
        }
        return pollFrame(response);
    }

    /**
     * Runs sendAndReceive with timeoutMs replaced by timeout. The finally restores the earlier
     * value even when the exchange throws. Example: timeout 500 while timeoutMs is 3000 polls for
     * 500 ms, and afterwards timeoutMs is 3000 again.
     */
    public synchronized int sendAndReceiveWithTimeout(byte[] command, int len,
                                                      byte[] response, long timeout) {
        long previousTimeout = timeoutMs;
        timeoutMs = timeout;
        try {
            return sendAndReceive(command, len, response);
        } finally {
            timeoutMs = previousTimeout;
        }
    }

    /**
     * close connection
     */
    public void closeSocket() {
        // Cleared before notifying, so a readFrame woken from its wait sees the flag and the
        // CcidThread loop ends.
        connected = false;
        synchronized (receiveQueue) {
            receiveQueue.notifyAll();
        }
        if (socket != null) {
            try {
                if (socket != null) {
                    // Closing aborts a read blocked in ReceiveThread, whose catch then clears
                    // connected.
                    socket.close();
                }
                socket = null;
                Log.d(TAG, "bluetooth socket closed!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like fillBuffer from index 0: moves whole chunks into b until the next one would not
     * fit. Returns the byte count, or 0 if the queue is empty.
     */
    public int readAvailable(byte[] b) {
        synchronized (receiveQueue) {
            int index = 0;

            while (receiveQueue.size() > 0) {
                byte[] byteArray = receiveQueue.peek();
                if (byteArray == null || byteArray.length + index > b.length) {
                    break;
                }
                System.arraycopy(byteArray, 0, b, index, byteArray.length);
                index += byteArray.length;
                receiveQueue.remove();
            }

            return index;
        }
    }

    class CcidThread extends Thread {
        public CcidThread() {
            setName("CCIDThread");
        }

        @Override
        public void run() {
            while (connected) {
                try {
                    byte[] temByte = new byte[1024];
                    int readLength = readFrame(temByte);
                    // Only positive lengths are queued. Results of -3 and -1 are dropped and the
                    // loop reads again.
                    if (readLength > 0) {
                        // Copied at exact length, so consumers can take the payload size from the
                        // array length.
                        responseQueue.add(copyRange(temByte, 0, readLength));
                    }

                    try {
                        sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Makes this loop and the ReceiveThread loop stop at their next check.
                    connected = false;
                }
            }
        }
    }

    class ReceiveThread extends Thread {
        public ReceiveThread() {
            setName("receiveThread");
        }

        @Override
        public void run() {
            try {
                while (connected) {
                    byte[] b = new byte[512];
                    int res = readRaw(b);
                    synchronized (receiveQueue) {
                        // An empty read queues a zero-length chunk. End of stream throws from
                        // readRaw and lands in the catch below.
                        receiveQueue.add(copyRange(b, 0, res));
                        // Wakes readFrame, which may be waiting either for the first chunk or for
                        // the rest of a payload.
                        receiveQueue.notifyAll();
                    }
                    try {
                        sleep(receiveSleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                connected = false;
            }
        }
    }

    /**
     * Writes frames queued in pendingWrites after HexUtils.appendCrc adds a CRC. Once one frame is
     * written the list is cleared, so any other frames queued in that pass are dropped. The thread
     * then sleeps 1 ms and checks again while running is true.
     */
    class SendThread extends Thread {
        public SendThread() {
        }

        @Override
        public void run() {
            while (running) {
                synchronized (pendingWrites) {
                    if (pendingWrites != null) {
                        while (pendingWrites.size() > 0) {
                            byte[] buf = pendingWrites.poll();
                            if (buf != null) {
                                buf = HexUtils.appendCrc(buf, buf.length);
                                writeBlocks(buf, 0, buf.length);
                                pendingWrites.clear();
                            }
                        }
                    }
                }
                try {
                    CommThread.this.sleep(1);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            closeSocket();
        } finally {
            super.finalize();
        }
    }

    /**
     * Empty body; the work runs on the two helper threads that the constructor starts.
     */
    @Override
    public void run() {
    }
}
