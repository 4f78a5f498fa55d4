/*
 * Holds outgoing messages by id until removePending is called, and runs a main-thread Handler loop
 * that resends whatever is still held. cache, removePending, isPending and resendPending share the
 * map under the instance lock. A resend serializes the message to JSON with GsonHelper and writes
 * it through MessageSender2 on the socket from SocketManager. One shared instance keeps the
 * context from its first getInstance call.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnoren.im.message.Message2;
import com.pelnoren.sdk.util.GsonHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发出消息的QoS守护：需要应答的消息按 messageId 暂存，收到 N1_C 应答后移除；
 * 启动后每 checkInterval 毫秒重发未应答的消息，重发 maxRetry 次仍无应答则丢弃。
 */
public class TlvEncoder {
    private static final String TAG = "TlvEncoder";
    public static int checkInterval = 5000;
    public static int maxRetry = 2;
    private static TlvEncoder instance = null;

    /**
     * Insertion-ordered, so resends go out in caching order. Caching the same id again replaces
     * the stored message.
     */
    private final Map<String, Message2> pending = new LinkedHashMap<String, Message2>();
    private Handler handler = null;
    private Runnable task = null;
    /**
     * Tracks start and stop calls only, not whether the task has actually run yet.
     */
    private boolean running = false;
    private Context context = null;

    private TlvEncoder(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.task = new Runnable() {
            public void run() {
                resendPending();
                handler.postDelayed(task, checkInterval);
            }
        };
    }

    public static TlvEncoder getInstance(Context context) {
        if (instance == null) {
            instance = new TlvEncoder(context);
        }
        return instance;
    }

    /**
     * 只暂存带 messageId 的消息
     */
    public synchronized void cache(Message2 message) {
        if (message != null && message.getMessageId() != null) {
            pending.put(message.getMessageId(), message);
        }
    }

    public synchronized void removePending(String messageId) {
        if (messageId != null) {
            pending.remove(messageId);
        }
    }

    public synchronized boolean isPending(String messageId) {
        return pending.containsKey(messageId);
    }

    /**
     * 重发一轮：超过重发次数的丢弃，其余次数加1后再发
     */
    synchronized void resendPending() {
        List<String> dropped = new ArrayList<String>();
        for (Map.Entry<String, Message2> e : pending.entrySet()) {
            Message2 message = e.getValue();
            // If a message's count starts at 0, then with maxRetry 2 rounds one and two raise it
            // to 1 and 2 and resend it, and round three drops it without sending.
            if (message.getRetryCount() >= maxRetry) {
                // Ids are collected and removed after the loop, because removing from the map
                // while iterating its entry set would throw ConcurrentModificationException.
                dropped.add(e.getKey());
                continue;
            }
            message.incrementRetryCount();
            Log.d(TAG, "【IMCORE】【QoS】重发消息：" + e.getKey());
            // The send happens while the lock is held, so cache and removePending calls from other
            // threads wait until the round ends.
            MessageSender2.send(SocketManager.getInstance(context).getSocket(), GsonHelper.toJson(message));
        }
        for (String id : dropped) {
            pending.remove(id);
        }
    }

    public void start(boolean immediate) {
        stop();
        handler.postDelayed(task, immediate ? 0L : checkInterval);
        // With immediate true, the first round runs on a following turn of the main loop, not
        // inside this call.
        running = true;
    }

    public void stop() {
        handler.removeCallbacks(task);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
