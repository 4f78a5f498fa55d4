/*
 * Entry-point singleton that forwards download and cancel to DownloadDispatcher; init and delete
 * have empty bodies and change nothing.
 */
package com.pelnoren.download;

import android.content.Context;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {

    }

    public void download(final String directory,
                         final String url,
                         String fileName,
                         DownloadListener2 listener) {
        DownloadDispatcher.getInstance().download(directory, url, fileName, listener);
    }

    public void delete(String url) {

    }

    /**
     * 取消下载任务
     */
    public void cancel(String url) {
        // Cancels every task the dispatcher holds for this url, not only the latest one.
        DownloadDispatcher.getInstance().cancel(url);
    }
}
