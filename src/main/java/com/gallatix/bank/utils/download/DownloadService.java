/*
 * Runs download threads in the background, starting, pausing and cancelling them on command. A
 * caller leaves a DownloadTask and a listener in DownloadDispatcher's static maps under a
 * "current_time" key, then starts the service with a "type" extra. onStartCommand takes both out
 * of those maps and dispatches the command. Threads live in a static map keyed by downId, so every
 * command for one id reaches the same DownFileThread, and destroying the service stops them all.
 */
package com.gallatix.bank.utils.download;

import android.content.Intent;
import android.os.IBinder;

import com.gallatix.bank.framework.service.base.BaseService;

import java.util.HashMap;
import java.util.Iterator;

public class DownloadService extends BaseService {

    public static final String SERVICE_NAME = "SingleThreadDownService";
    private static final HashMap<String, DownFileThread> downloadTasks;

    static {
        downloadTasks = new HashMap<String, DownFileThread>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A missing or unknown type (0 by default) matches no case; the command then only removes
        // the task entry.
        int type = intent.getIntExtra("type", 0);
        long currentTime = intent.getLongExtra("current_time", 0L);
        // Each command removes the task from the dispatcher map, so a handoff is used once; a
        // missing entry gives null, which every task handler ignores.
        DownloadTask task = DownloadDispatcher.tasks.remove(Long.valueOf(currentTime));
        DownloadListener2 listener = null;


        switch (type) {
            case 1: // 开始
                listener = DownloadDispatcher.listeners.remove(currentTime);
                startTask(task, listener);
                break;
            case 2: // 暂停
                pauseTask(task);
                break;

            case 3: // 取消
                cancelTask(task);
                break;
            case 4: // 停止所有
                stopAllTasks();
                break;
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllTasks();
    }


    /**
     * 开始任务
     *
     * @param task
     * @param listener
     */
    public void startTask(final DownloadTask task, DownloadListener2 listener) {
        if (task == null) {
            return;
        }

        // A stored thread for the downId is reused; the listener is attached only when a new
        // thread is built here.
        DownFileThread thread = downloadTasks.get(task.getDownId());
        if (thread == null) {
            thread = new DownFileThread(task, listener);
            downloadTasks.put(task.getDownId(), thread);
        }
        thread.start();

    }

    /**
     * 暂停任务
     *
     * @param task
     */
    public void pauseTask(final DownloadTask task) {
        if (task == null) {
            return;
        }

        DownFileThread thread = downloadTasks.get(task.getDownId());
        if (thread != null) {
            thread.pause();
        }
    }

    /**
     * 取消任务
     *
     * @param task
     */
    public void cancelTask(final DownloadTask task) {
        if (task == null) {
            return;
        }

        DownFileThread thread = downloadTasks.get(task.getDownId());
        if (thread != null) {
            // Cancel stops the thread and drops it, so a later start builds a fresh
            // DownFileThread; pause keeps the thread in the map.
            thread.stop();
            downloadTasks.remove(task.getDownId());
        }
    }

    /**
     * 停止所有任务
     *
     */

    public void stopAllTasks() {
        // Entries are removed through the iterator, so the map can shrink during the loop without
        // a ConcurrentModificationException.
        Iterator<String> iterator = downloadTasks.keySet().iterator();
        while (iterator.hasNext()) {
            String downId = iterator.next();

            DownFileThread downFileThread = downloadTasks.get(downId);
            downFileThread.stop();
            iterator.remove();
        }
    }
}
