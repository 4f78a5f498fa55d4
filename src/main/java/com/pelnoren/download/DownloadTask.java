/*
 * Splits one file of known length into threadCount byte ranges and runs each as a
 * SegmentDownloader on the dispatcher's pool. Each segment reports through an inner listener that
 * sums progress into totalProgress, counts finished segments in finishedCount, and on error
 * forwards it and cancels the rest. When the count reaches threadCount the caller gets onComplete
 * and the task removes itself from DownloadDispatcher.
 */
package com.pelnoren.download;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {
    private static final String TAG = "DownloadTask";

    private int threadCount;
    private DownloadEntity entity;
    private List<SegmentDownloader> segments;
    private AtomicInteger finishedCount = new AtomicInteger();
    private boolean cancelled;
    private long totalProgress;
    private DownloadListener2 listener;
    private long contentLength;
    private String directory;
    private String fileName;
    private String url;

    public DownloadTask(final String directory,
                        final String fileName,
                        final String url,
                        final int threadCount,
                        final long contentLength,
                        final DownloadListener2 listener) {
        this.directory = directory;
        this.fileName = fileName;
        this.url = url;
        this.threadCount = threadCount;
        this.contentLength = contentLength;
        segments = new ArrayList<>();
        this.listener = listener;
    }

    public void start() {
        // Integer division leaves the remainder to the last range: 1000 bytes over 3 segments
        // gives blockSize 333 and ranges 0-333, 333-666 and 666-1000.
        long blockSize = contentLength / threadCount;
        for (int i = 0; i < threadCount; i++) {
            final long startIndex = i * blockSize;
            long endIndex = startIndex + blockSize;

            if (i == threadCount - 1) {
                endIndex = contentLength;
            }
            // The field is replaced on each pass and ends holding the last segment's entity.
            entity = new DownloadEntity(startIndex, endIndex, url, i, 0, contentLength);

            // Progress is always 0 here, so this holds only for an empty range (blockSize 0 when
            // contentLength is below threadCount); that segment is counted as finished and skipped.
            if (endIndex - startIndex == entity.getProgress()) {
                finishedCount.incrementAndGet();
                continue;
            }

            SegmentDownloader segment = new SegmentDownloader(directory, fileName, url, contentLength,
                    i,  startIndex, endIndex, entity.getProgress(), entity,new DownloadListener2() {
                @Override
                public void onError(Exception e) {
                    // Every segment error reaches the caller, and cancel then stops all other
                    // segments of this task.
                    listener.onError(e);
                    cancel(); // 取消所有下载任务
                }

                @Override
                public void onComplete(File result) {
                    // Segments skipped as empty were counted above, so the total reaches
                    // threadCount only when all the rest report; the caller gets the File from
                    // whichever segment finishes last.
                    if (finishedCount.incrementAndGet() == threadCount) {
                        listener.onComplete(result);
                        DownloadDispatcher.getInstance().removeTask(DownloadTask.this);
                    }
                }

                @Override
                public void onProgress(long dealProgress, long fileSize) {
                    // Segments run on separate pool threads, so the sum is updated under the
                    // task's lock; dealProgress is added as an increment.
                    synchronized (DownloadTask.this) {
                        totalProgress += dealProgress;
                        Log.d(TAG, "onProgress: mTotalProgress" + totalProgress);
                        listener.onProgress(totalProgress, fileSize);
                    }
                }

                @Override
                public void onSegmentProgress(long dealProgress, long fileSize) {
                   // Passes the task-wide totalProgress instead of this segment's dealProgress.
                   listener.onSegmentProgress(totalProgress, fileSize);
                }
            });
            synchronized (segments) {
                // Checking the flag under the lock cancel takes means a segment is either added
                // before cancel iterates or never started; returning leaves later segments
                // unstarted too.
                if (cancelled) {
                    return;
                }
                segments.add(segment);
            }
            // Runs outside the lock; with the pool's SynchronousQueue each segment gets its own
            // thread at once.
            DownloadDispatcher.getInstance().getExecutor().execute(segment);
        }
    }

    private DownloadEntity findEntity(int threadId, List<DownloadEntity> entities) {
        for (DownloadEntity entity : entities) {
            if (threadId == entity.getThreadId()) {
                return entity;
            }
        }
        return null;
    }

    public void cancel() {
        // Reaches segments already added by start; start adds no more afterwards.
        synchronized (segments) {
            cancelled = true;
            for (SegmentDownloader segment : segments) {
                segment.cancel();
            }
        }
    }

    public String getUrl() {
        return url;
    }
}
