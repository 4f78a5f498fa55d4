/*
 * Callback contract for progress, completion and errors, used both by callers and between
 * DownloadTask and its segments.
 */
package com.pelnoren.download;

import java.io.File;

/**
 * 用于监听是否下载完成，以及下载错误，还有下载进度的监听
 */
public interface DownloadListener2 {

    //用于监听下载的进度
    public void onProgress(long progress,long max);

    //用于监听下载条目是否完成
    public void onComplete(File result);

    //用于判断下载是否出错
    public void onError(Exception e);
    
    void onSegmentProgress(long totalProgress, long fileSize);
}
