/*
 * Runs one download on a background thread and resumes it from the file's current length. start()
 * creates a new worker that first joins any earlier one, so only one thread writes the file at a
 * time. The running flag and the identity of the newest worker decide whether a thread may keep
 * reading and report events. That is how pause() and stop() end the loop after the current read.
 * Listener callbacks run on the worker thread.
 */
package com.gallatix.bank.utils.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单线程下载一个任务，支持暂停后续传：已下载的部分留在文件里，再次 start() 时从文件末尾接着下载
 */
class DownFileThread {

    private final DownloadTask task;
    private final DownloadListener2 listener;

    /**
     * running stays true from start() until pause() or stop() is called or the newest worker
     * exits; worker is reassigned only in start(), so it always names the most recent thread.
     */
    private volatile boolean running;
    private volatile Thread worker;

    DownFileThread(DownloadTask task, DownloadListener2 listener) {
        this.task = task;
        this.listener = listener;
    }

    /** 开始或继续下载；正在下载时不做事 */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // An earlier worker may still be finishing a read after a pause; joining it keeps two
        // threads from writing the same file.
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                    download();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Failures are reported only while still active, so an error after pause() or
                    // in a superseded worker produces no callback.
                    if (isActive() && listener != null) {
                        listener.onDownloadFailed(task);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    // Only the newest worker clears running, so an older thread that ends late
                    // cannot cancel a download restarted by a later start().
                    synchronized (DownFileThread.this) {
                        if (worker == Thread.currentThread()) {
                            running = false;
                        }
                    }
                }
            }
        }, "DownFileThread-" + task.getDownId());
        worker.start();
    }

    /** 暂停，已下载的部分保留 */
    public void pause() {
        running = false;
    }

    /** 停止下载，已下载的部分保留 */
    public void stop() {
        running = false;
    }

    private boolean isActive() {
        // Evaluated on a worker thread: a superseded worker sees false even while running is true
        // for its successor.
        return running && worker == Thread.currentThread();
    }

    private void download() throws IOException {
        File file = new File(task.getPath(), task.getFileName());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already on disk become the resume offset, e.g. a 1000-byte file sends "Range:
        // bytes=1000-".
        int downLength = (int) file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getDownUrl()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (downLength > 0) {
            conn.setRequestProperty("Range", "bytes=" + downLength + "-");
        }
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            // Any response other than 200 or 206 ends the download here with no listener callback
            // at all.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务端不支持续传时从头下载
                downLength = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                return;
            }
            // The total is the resume offset plus the remaining length, e.g. 1000 + 4000 = 5000
            // for a 206; it is -1 when the server sends no length.
            int allLength = conn.getContentLength() < 0 ? -1 : downLength + conn.getContentLength();
            out = new RandomAccessFile(file, "rw");
            // After a 200 this truncates the file to zero for a fresh start; after a 206 it keeps
            // the existing length.
            out.setLength(downLength);
            out.seek(downLength);
            if (listener != null) {
                listener.onDownloadStart(task, allLength, downLength);
            }
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            // isActive() is checked before each read, so after pause() at most the chunk already
            // being read is written.
            while (isActive() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downLength += len;
                if (listener != null) {
                    listener.onDownloadProgress(task, downLength, allLength);
                }
            }
            // A paused or superseded worker leaves the loop early, skips onDownloadFinish and
            // keeps the partial file for the next start().
            if (isActive() && listener != null) {
                listener.onDownloadFinish(task, downLength, allLength);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }
}
