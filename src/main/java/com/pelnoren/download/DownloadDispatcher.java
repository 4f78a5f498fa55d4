/*
 * Turns a url into a segmented download: a first request learns the content length, then a
 * DownloadTask splits the file across THREAD_COUNT segments that run on one shared thread pool.
 * Running tasks sit in a deque guarded by its own lock, so cancel can reach every task for a url
 * and a finished task can remove itself.
 */
package com.pelnoren.download;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载调度者，用于去管理下载的条目列表，线程池的维护处理
 */
public class DownloadDispatcher {
    private static final String TAG = "DownloadDispatcher";

    private static volatile DownloadDispatcher instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the count to 3..5 segments: with 8 cores min(7,5) gives 5, and with 2 cores min(1,5)
     * gives 1, which max lifts to 3.
     */
    private static final int THREAD_COUNT = Math.max(3, Math.min(CPU_COUNT - 1, 5));
    private static final int CORE_POOL_SIZE = THREAD_COUNT;

    private ExecutorService executor;

    private DownloadDispatcher() {
    }

    private final Deque<DownloadTask> tasks = new ArrayDeque<>();
    private DownloadTask currentTask;

    public static DownloadDispatcher getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // With a SynchronousQueue nothing waits in a queue: each execute goes to an idle
            // thread or starts a new one, and threads beyond the core count end after 60 idle
            // seconds.
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
        return executor;
    }

    public void download(final String directory,
                         final String url,
                         final String fileName,
                         final DownloadListener2 listener) {
        HttpRequester.getInstance().newCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp reports -1 when the length is unknown; the body is closed unread because
                // only the length is needed.
                long contentLength = response.body().contentLength();
                response.close();
                Log.i(TAG, "contentLength=" + contentLength);
                if (contentLength <= -1) {
                    listener.onError(new IOException("Unknown content length"));
                    return;
                }
                // Start and add share the lock, so a removeTask from a fast-finishing segment
                // waits until the task is in the deque.
                synchronized (tasks) {
                    currentTask = new DownloadTask(directory, fileName, url, THREAD_COUNT, contentLength, listener);
                    currentTask.start();
                    tasks.add(currentTask);
                }
            }
        });
    }

    public void cancel(String url) {
        DownloadTask[] snapshot;
        synchronized (tasks) {
            // Copies under the lock so each task.cancel runs without holding it.
            snapshot = tasks.toArray(new DownloadTask[0]);
        }
        for (DownloadTask task : snapshot) {
            if (task.getUrl().equals(url)) {
                task.cancel();
            }
        }
    }

    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
