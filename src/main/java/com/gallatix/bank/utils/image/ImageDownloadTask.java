/*
 * Fetches an image URL through Glide at its original size and passes the downloaded file, or the
 * failure, to ResultCallback. savePath is only handed back to the callback; the file itself comes
 * from Glide.
 */
package com.gallatix.bank.utils.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageDownloadTask implements Runnable {

    private Context context;
    private String imageUrl;
    private String savePath ;

    private ResultCallback callback;

    public ImageDownloadTask(Context context, String imageUrl, String savePath, ResultCallback callback) {
        this.imageUrl = imageUrl;
        this.callback = callback;
        this.context = context;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        File data = null;
        try {
            // get() blocks until the download finishes or fails, so run should execute off the
            // main thread.
            data = Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                callback.onFileReady(data, savePath);
            } else {
                callback.onError(savePath);
            }
        }

    }



}
