/*
 * Asks the system media scanner to index one file: the constructor connects at once, the connected
 * callback scans the file, and the completion callback disconnects.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 *
 * 多媒体文件扫描
 */

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient{

    public interface ScanCallback
    {
        void onComplete();
    }

    private ScanCallback callback;

    private File file;
    private MediaScannerConnection scanner;

    public MediaScanner(Context context,File file)
    {
        this.file = file ;
        // This object is its own client, so both callbacks arrive here.
        scanner = new MediaScannerConnection(context,this) ;
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }

    public void clearCallback()
    {
        this.callback = null ;
    }
}
