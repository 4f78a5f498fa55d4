/*
 * Runs a repeating reconnect loop on an Android Handler. Each tick uses a background AsyncTask to
 * set a no-op callback on SocketManager, which makes it close and reopen the UDP channel. When
 * that finishes, the next tick is posted heartbeatInterval later as long as running is still true.
 * ChatSocketListener starts it with immediate=true after an idle timeout and stops it once a
 * connection opens.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelnoren.sdk.callback.ResultCallback;

public class HeartbeatTask
{
    /**
     * Delay between reconnect attempts, in milliseconds (2000).
     */
    public static int heartbeatInterval = (2 * 1000);
    private static final String TAG = "HeartbeatTask";
    private static HeartbeatTask instance = null;
    private Handler handler = null;
    private Runnable task = null;
    private boolean running = false;
    /**
     * Set while an attempt is in flight so a tick that fires meanwhile returns without starting a
     * second one.
     */
    private boolean sending = false;
    private Context context = null;

    private HeartbeatTask(Context context)
    {
        this.context = context;
        initTask();
    }

    /**
     * Lazy singleton without locking; the context from the first call is kept and later ones are
     * ignored.
     */
    public static HeartbeatTask getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new HeartbeatTask(context);
        }
        return instance;
    }

    private void initTask()
    {
        // new Handler() binds to the looper of the thread that first calls getInstance, so ticks
        // and onPostExecute results run there.
        this.handler = new Handler();
        this.task = new Runnable()
        {
            public void run()
            {
                if (sending) {
                    return;
                }
                AsyncTask asyncTask = new AsyncTask()
                {
                    protected Integer sendInBackground(Object... args)
                    {
                        sending = true;
                        // Setting the callback makes the socket manager open a new connection
                        SocketManager.getInstance(context).setCallback(new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean t) {

                            }

                            @Override
                            public void onFailure(Exception e, String errorMessage) {

                            }
                        });
                        return Integer.valueOf(-1);
                    }

                    protected void handleResult(Integer result)
                    {
                        sending = false;
                        if (running) {
                            // Rescheduling happens only after an attempt finishes, so the interval
                            // counts from the end of the previous attempt, and a stop() during an
                            // attempt prevents the next tick.
                            handler.postDelayed(task, heartbeatInterval);
                        }
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return sendInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        handleResult((Integer)result);
                    }
                };
                asyncTask.execute();
            }
        };
    }

    public void stop()
    {
        this.handler.removeCallbacks(this.task);
        this.running = false;
    }

    /**
     * Calling stop() first drops any queued tick before the new one is posted.
     */
    public void start(boolean immediate)
    {
        stop();
        this.handler.postDelayed(this.task, immediate ? 0L : heartbeatInterval);
        this.running = true;
    }

    public boolean isRunning()
    {
        return this.running;
    }
}
