/*
 * Runs Runnables later by wrapping each one in a Message and sending it to one shared static
 * Handler, whose handleMessage runs it. post waits DEFAULT_DELAY_MS, and postDelayed waits the
 * given number of milliseconds.
 */
package com.gallatix.bank.module.mypay;

import android.os.Handler;
import android.os.Message;

/**
 * 通过Handler延迟执行Runnable
 */
public class DelayedRunner {

    public static final int DEFAULT_DELAY_MS = 16;
    private static final int MESSAGE_WHAT = 1000;
    /**
     * Built with the no-argument Handler constructor when the class loads, so it is bound to the
     * Looper of the thread that first uses this class.
     */
    private static final Handler handler = new RunnableHandler();

    private DelayedRunner() {
        throw new UnsupportedOperationException();
    }

    /**
     * 执行Runnable
     *
     * @param run
     */
    public static void post(Runnable run) {
        Message msg = new Message();
        msg.what = MESSAGE_WHAT;
        msg.obj = run;
        handler.sendMessageDelayed(msg, DEFAULT_DELAY_MS);
    }

    /**
     * 延迟执行runnable
     *
     * @param run
     * @param delay
     */
    public static void postDelayed(Runnable run, long delay) {
        Message msg = new Message();
        msg.what = MESSAGE_WHAT;
        msg.obj = run;
        handler.sendMessageDelayed(msg, delay);
    }

    private static class RunnableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }
}
