/*
 * Downloads each item's image from its URL on a new thread per item and reports each result to a
 * Handler as a Message. The Message carries the item's id in arg1 and the item itself in obj, with
 * the item's drawable already set.
 */
package com.gallatix.bank.h.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.gallatix.bank.utils.common.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class BitmapDownloader {

    List<BitmapItem> items;
    Handler handler;

    public BitmapDownloader(List<BitmapItem> items, Handler handler) {
        this.items = items;
        this.handler = handler;
    }

    public void downloadAll() {
        LogFactory.e("BitmapDownloader", "mBitmapList size=" + (items == null ? 0 : items.size()));
        // A null or empty list starts no threads and sends no messages.
        if (items != null && items.size() > 0) {
            for (BitmapItem item : items) {
                download(item);
            }
        }
    }


    private void download(final BitmapItem item) {
        // 启动线程来加载图片，加载完成后发消息。
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    // If opening or reading the stream fails, drawable stays null, the IOException
                    // is dropped, and the message below is still sent.
                    InputStream in = new URL(item.getUrl()).openStream();
                    try {
                        drawable = Drawable.createFromStream(in, "BitmapDownloader create drawable from web");
                    } finally {
                        in.close();
                    }
                } catch (IOException error) {
                }
                // Runs on the worker thread, and the Handler delivers the message on its own
                // looper's thread. Threads finish independently, so messages can arrive in any
                // order.
                Message msg = handler.obtainMessage();
                item.setDrawable(drawable);
                msg.arg1 = item.getId();
                msg.obj = item;
                handler.sendMessage(msg);
            }
        }.start();
    }

}
