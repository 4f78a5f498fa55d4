/*
 * Downloads one byte range of a file on whatever thread runs it and writes the bytes at the same
 * offsets in the target file, so several instances can fill one file side by side. progress is how
 * much of this segment was already written, which lets a run resume. Each chunk updates the
 * entity's progress within the segment and reports the chunk size to the listener. cancel ends the
 * loop and suppresses the complete and error callbacks.
 */
package com.pelnoren.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * 分段下载：取 [startIndex + progress, endIndex) 的字节写到文件的同一位置，进度按增量报给监听器
 */
public class SegmentDownloader implements Runnable {

    private final String directory;
    private final String fileName;
    private final String url;
    private final long contentLength;
    private final int threadId;
    private final long startIndex;
    private final long endIndex;
    private final long progress;
    private final DownloadEntity entity;
    private final DownloadListener2 listener;
    /**
     * volatile because cancel is called from a thread other than the one running run.
     */
    private volatile boolean cancelled = false;

    public SegmentDownloader(String directory, String fileName, String url, long contentLength, int threadId,
                             long startIndex, long endIndex, long progress, DownloadEntity entity,
                             DownloadListener2 listener) {
        this.directory = directory;
        this.fileName = fileName;
        this.url = url;
        this.contentLength = contentLength;
        this.threadId = threadId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.progress = progress;
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public void run() {
        File file = new File(directory, fileName);
        // Example: startIndex 1000, endIndex 2000 and progress 300 request bytes 1300 to 1999 and
        // seek to 1300.
        long from = startIndex + progress;
        RandomAccessFile out = null;
        Response response = null;
        try {
            // Range 的结束位置是包含的，所以取 endIndex - 1
            response = HttpRequester.getInstance().fetchRange(url, from, endIndex - 1);
            InputStream in = response.body().byteStream();
            // Mode rw creates the file if absent and does not truncate it, so bytes written by
            // other segments stay.
            out = new RandomAccessFile(file, "rw");
            out.seek(from);
            byte[] buffer = new byte[8192];
            int len;
            // done starts at the earlier progress, so the entity holds the total written in this
            // segment while onProgress gets only each new chunk's length.
            long done = progress;
            // cancelled is checked before each read, so a cancel takes effect after at most one
            // more chunk; a read that is blocking still waits.
            while (!cancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                entity.setProgress(done);
                listener.onProgress(len, contentLength);
            }
            if (!cancelled) {
                listener.onComplete(file);
            }
        } catch (Exception e) {
            // Errors that arrive after a cancel are not reported.
            if (!cancelled) {
                listener.onError(e);
            }
        } finally {
            // Cleanup runs on every path, cancel and error included, and closing the response
            // releases its connection.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            if (response != null) {
                response.close();
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
