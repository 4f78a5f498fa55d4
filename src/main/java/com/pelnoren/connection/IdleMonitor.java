/*
 * Detects a silent connection. Every checkInterval it sends the keepalive text "a" from a
 * background AsyncTask, then back on the handler thread compares the time since the last activity
 * with idleTimeout. Activity is recorded by markActive, which ChatSocketListener calls when the
 * server sends "a". When the gap reaches the timeout, the monitor stops itself and notifies the
 * observer set through setTimeoutListener; otherwise it schedules the next check.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Observer;

public class IdleMonitor
{
  /**
   * Milliseconds without activity before the timeout observer is notified.
   */
  public static int idleTimeout = 10000;
  public static int checkInterval = 3000;
  private static final String TAG = "IdleMonitor";
  private Handler handler = null;
  private Runnable checkTask = null;
  private boolean started = false;
  /**
   * Zero means the idle clock has not started; stop() resets it to zero.
   */
  private long lastActiveTime = 0L;
  private Observer timeoutListener = null;
  private boolean checking = false;
  private Context context = null;
  private static IdleMonitor instance = null;

  private IdleMonitor(Context context)
  {
    this.context = context;
    initTask();
  }

  public static IdleMonitor getInstance(Context context)
  {
    if (instance == null) {
      instance = new IdleMonitor(context);
    }
    return instance;
  }

  private void initTask()
  {
    this.handler = new Handler();
    this.checkTask = new Runnable()
    {
      public void run()
      {
        if (checking)
          return;
        AsyncTask asyncTask = new AsyncTask()
        {
          private boolean timedOut = false;
          protected Integer sendInBackground(Object[] args)
          {
            IdleMonitor.this.checking = true;
            MessageSender2.send(SocketManager.getInstance(context).getSocket(), "a");
            return Integer.valueOf(0);
          }
          protected void handleResult(Integer result) {
            // Captured before the clock is set, so the check that starts the clock can never time
            // out.
            boolean firstCheck = IdleMonitor.this.lastActiveTime == 0L;
            // The first check starts the idle clock
            if ((result.intValue() == 0) && (IdleMonitor.this.lastActiveTime == 0L))
              IdleMonitor.this.lastActiveTime = System.currentTimeMillis();
            // Example: the first check sets the clock; later checks come about 3 s apart, giving
            // gaps of 3, 6, 9 and 12 s, so with no "a" reply the fourth later check reaches 10 s
            // and times out.
            if ((!firstCheck) && (System.currentTimeMillis() - IdleMonitor.this.lastActiveTime >= IdleMonitor.idleTimeout))
            {
              // stop() resets the clock to zero, so a later start() begins a fresh count.
              IdleMonitor.this.stop();
              if (IdleMonitor.this.timeoutListener != null) {
                IdleMonitor.this.timeoutListener.update(null, null);
              }
              this.timedOut = true;
            }
            IdleMonitor.this.checking = false;
            // After a timeout no further check is posted; the monitor stays idle until start() is
            // called again.
            if (!this.timedOut)
              IdleMonitor.this.handler.postDelayed(IdleMonitor.this.checkTask, IdleMonitor.checkInterval);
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
    this.handler.removeCallbacks(this.checkTask);
    this.started = false;
    this.lastActiveTime = 0L;
  }

  public void start(boolean immediate)
  {
    stop();
    this.handler.postDelayed(this.checkTask, immediate ? 0L : checkInterval);
    this.started = true;
  }

  public boolean isStarted()
  {
    return this.started;
  }

  /**
   * Also starts the clock if called before the first check completes, in which case that check is
   * treated as a normal one.
   */
  public void markActive()
  {
    this.lastActiveTime = System.currentTimeMillis();
  }

  public void setTimeoutListener(Observer timeoutListener) {
    this.timeoutListener = timeoutListener;
  }
}
