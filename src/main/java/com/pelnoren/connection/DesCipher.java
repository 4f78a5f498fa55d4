/*
 * Maps received message ids to the time they were added, guarded by the instance lock, and runs a
 * main-thread Handler loop that purges old entries. start cancels any pending run and posts the
 * purge task, which reposts itself, so the loop runs until stop. One shared instance keeps the
 * context from its first getInstance call.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnoren.im.message.Message2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收到消息的QoS守护：记下需要应答的消息 messageId 及收到时间，用于识别服务器的重发；
 * 启动后每 checkInterval 毫秒清掉超过 keepTime 毫秒的记录。
 */
public class DesCipher {
    /**
     * Both intervals are static and read at use time, so a change applies to the next post or
     * purge.
     */
    public static int checkInterval = 5 * 60 * 1000;
    public static int keepTime = 10 * 60 * 1000;
    private static DesCipher instance = null;

    /**
     * Insertion-ordered. Adding an id again replaces its time, which restarts its keep period.
     */
    private final Map<String, Long> received = new LinkedHashMap<String, Long>();
    private Handler handler = null;
    private Runnable task = null;
    private Context context = null;

    private DesCipher(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.task = new Runnable() {
            public void run() {
                purge(System.currentTimeMillis());
                // Reposting from inside the task keeps it periodic; stop breaks the chain by
                // removing the next posted run.
                handler.postDelayed(task, checkInterval);
            }
        };
    }

    public static DesCipher getInstance(Context context) {
        if (instance == null) {
            instance = new DesCipher(context);
        }
        return instance;
    }

    public synchronized void add(Message2 message) {
        if (message != null && message.getMessageId() != null) {
            received.put(message.getMessageId(), System.currentTimeMillis());
        }
    }

    public synchronized boolean hasReceived(String messageId) {
        return received.containsKey(messageId);
    }

    synchronized void purge(long now) {
        Iterator<Map.Entry<String, Long>> it = received.entrySet().iterator();
        while (it.hasNext()) {
            // With keepTime 600000, an entry added at time 1000 is removed by any purge at 601000
            // or later.
            if (now - it.next().getValue() >= keepTime) {
                it.remove();
            }
        }
    }

    public void start(boolean immediate) {
        // stop runs first, so calling start twice does not create two loops.
        stop();
        handler.postDelayed(task, immediate ? 0L : checkInterval);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}
