/*
 * Runs the callback's execute on a new thread, then posts a message so that onComplete runs on the
 * thread whose Looper backs the Handler. cancel only stops onComplete from being called; execute
 * keeps running to the end.
 */
package com.gallatix.bank.utils.task;

import android.os.Handler;
import android.os.Message;

public class BackgroundTask {

    private static final int MSG_TASK_DONE = 1;
    private TaskCallback callback = null;
    private boolean cancelled = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so that thread needs one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TASK_DONE:
                    if (!cancelled) {
                        callback.onComplete();
                    }
                    break;
                default:
            }
        }
    };

    public BackgroundTask(TaskCallback callback) {
        if (null != callback) {
            this.callback = callback;
        } else {
            throw new IllegalArgumentException("");
        }
    }

    public void start2() {

        // Each start clears an earlier cancel, so a cancelled task that is started again reports
        // completion again.
        cancelled = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.execute();
                Message msg = new Message();
                msg.what = MSG_TASK_DONE;
                handler.sendMessage(msg);
            }
        });

        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public interface TaskCallback {
        public void execute();

        public void onComplete();
    }
}
