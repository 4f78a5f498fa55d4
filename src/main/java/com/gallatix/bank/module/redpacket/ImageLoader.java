/*
 * Loads network bitmaps behind a process-wide LRU cache keyed by URL. A hit returns the bitmap at
 * once. A miss returns null, downloads on a new thread, caches the result and then posts the
 * callback to the main thread with the same ImageView the caller passed.
 */
package com.gallatix.bank.module.redpacket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 网络图片加载：已下载过的直接返回，否则后台下载，完成后在主线程回调。
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /** 所有实例共用的内存缓存，最多占可用内存的八分之一 */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                // Measuring entries in bytes makes the capacity a byte budget: with a 256 MB heap
                // limit the cache holds up to 32 MB of bitmaps.
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever loader thread
     * finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 有缓存时返回图片；否则返回null，下载成功后回调（失败不回调） */
    public Bitmap loadImage(final ImageView imageView, final String url, final ImageLoadCallback callback) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // Two calls for the same URL before the first finishes each start their own thread and
        // download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                // Nothing is cached on failure, so a later call for the same URL tries again.
                if (loaded == null) {
                    return;
                }
                cache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, loaded);
                    }
                });
            }
        }).start();
        return null;
    }

    private static Bitmap download(String url) {
        InputStream in = HttpStreamUtil.openStream(url);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
