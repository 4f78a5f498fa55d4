/*
 * Keeps one background thread idling in five-second sleeps for as long as the service lives.
 * onCreate builds the thread, onStart launches it, and onDestroy clears the shared running flag
 * and interrupts the thread so its loop can exit.
 */
package com.gallatix.bank.framework.service.heartbeat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeartbeatService extends Service {
    private final String tag = HeartbeatService.class.getSimpleName();
    /**
     * This flag is shared with loopRunnable, which loops while it is true; stopWorker sets it to
     * false.
     */
    private boolean running = true;
    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new Thread(loopRunnable);
        running = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The isAlive check stops a repeated start request from calling start() on a thread that
        // is already running.
        if (worker != null && !worker.isAlive()) {
            worker.start();
        }
    }

    @Override
    public void onDestroy() {
        stopWorker();
        super.onDestroy();
    }

    private void stopWorker() {
        running = false;
        if (worker != null && worker.isAlive()) {
            try {
                worker.interrupt();
                // This gives the interrupted loop a short window to see the cleared flag and
                // finish before the reference is dropped.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            worker = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind, so the service can only be started.
        return null;
    }

    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Idles in five-second steps until stopWorker() clears the flag.
            while (running) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt from stopWorker lands here, and the loop then rechecks running.
                    e.printStackTrace();
                }
            }
        }
    };
}
