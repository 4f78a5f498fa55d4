/*
 * Holds one image's display title, source URL, file name, numeric id and the Drawable set after
 * download. BitmapDownloader reads the URL and id and stores the drawable back.
 */
package com.gallatix.bank.h.image;

import android.graphics.drawable.Drawable;

public class BitmapItem {

    String title;// 显示名称
    String url;//图片路径
    String path;//绝对路径
    String name;//文件名
    /**
     * Copied into Message.arg1 by BitmapDownloader, so receivers can match messages to items by
     * this value.
     */
    int id;// 图片标识
    /**
     * Starts false in the constructor, and BitmapDownloader does not set it, so callers must call
     * setLoaded themselves.
     */
    boolean loaded;//是否已加载好了
    Drawable drawable;//图片的drawable

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * path and drawable stay null until their setters are called.
     */
    public BitmapItem(String title, String url, String name, int id) {
        this.title = title;
        this.id = id;
        this.url = url;
        this.name = name;
        this.loaded = false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
