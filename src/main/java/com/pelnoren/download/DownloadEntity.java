/*
 * Holds one download segment: its byte range from start to end, the source url, the segment index
 * in threadId, bytes done in progress and the whole file length. DownloadTask creates one per
 * segment, with each range's end equal to the next range's start and the last range ending at
 * contentLength.
 */
package com.pelnoren.download;

public class DownloadEntity {
    private long start;
    private long end;
    private String url;
    private int threadId;
    private long progress;
    private long contentLength;

    /**
     * Stores the values as given; nothing checks that start is at most end.
     */
    public DownloadEntity(long start, long end, String url, int threadId, long progress, long contentLength) {
        this.start = start;
        this.end = end;
        this.url = url;
        this.threadId = threadId;
        this.progress = progress;
        this.contentLength = contentLength;
    }

    public DownloadEntity() {
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * getStartIndex and setStartIndex, like getEndIndex and setEndIndex below, read and write the
     * same fields as getStart and setStart, so either pair sees the other's changes.
     */
    public long getStartIndex() {
        return start;
    }

    public void setStartIndex(long startIndex) {
        this.start = startIndex;
    }

    public long getEndIndex() {
        return end;
    }

    public void setEndIndex(long endIndex) {
        this.end = endIndex;
    }


    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public String toString() {
        // Labels the range fields mStart and mEnd in the text.
        return "DownloadEntity{" +
                "mStart=" + start +
                ", mEnd=" + end +
                ", url='" + url + '\'' +
                ", threadId=" + threadId +
                ", progress=" + progress +
                ", contentLength=" + contentLength +
                '}';
    }
}
