/*
 * Loads images by name and checks whether an image named by a URL is saved in the app's private
 * files. getNineGridIcon resolves a drawable resource by name, getLocalImage decodes a private
 * file at half size, and isExists reports whether such a file can be opened, using getImageByUrl
 * to reduce the URL to its file name. Two static maps of soft references act as caches and are
 * read only while isUseCache is true, but getLocalImage adds each decoded bitmap to imageCache
 * either way. Each time a map is read, entries whose referent has been reclaimed are removed
 * first.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.gallatix.bank.global.BankApp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 图片加载
 * */
public class ImageSvc {
    /**
     * Captured once when the class is first loaded, so BankApp.getInstance() must already return
     * the application by then; openFileInput on it reads the app's private files directory.
     */
    private static Context mContext = BankApp.getInstance();
    //9宫格图标缓存
    private static HashMap<String, SoftReference<Drawable>> nineGridImageCache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Keyed by private file name; getLocalImage writes it, and both getLocalImage and isExists
     * read it after sweeping out reclaimed bitmaps.
     */
    private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private static final String TAG = "ImageSvc";
    /**
     * Gates every cache lookup in this class; it does not gate the put in getLocalImage.
     */
    private static boolean isUseCache = false;

    /**
     * 截取文件名
     *
     * */
    public static String getImageByUrl(String url) {
        String imgStr = "";
        if (ValueUtil.isStrEmpty(url)) {
            return imgStr;
        }
        int indexStart = url.lastIndexOf('/');
        if ((indexStart >= 0) && ((indexStart + 1) <= url.length())) {
            imgStr = url.substring(indexStart + 1);
        }
        return imgStr;
    }

    /**
     * 获得首页9宫格Icon
     *
     * @param imageKey
     * @param res
     */
    public static Drawable getNineGridIcon(String imageKey, Resources res) {
        Drawable image = null;
        if (isUseCache) {
            // 是不是已经存在图
            Iterator<String> iterator = nineGridImageCache.keySet().iterator();
            // The whole map is walked instead of calling get, so each entry whose drawable was
            // reclaimed is removed through the iterator, which avoids
            // ConcurrentModificationException; a live match is picked up on the way.
            while (iterator.hasNext()) {
                String key = iterator.next();
                SoftReference<Drawable> ref = nineGridImageCache.get(key);
                if (ref.get() == null) {
                    iterator.remove();
                } else {
                    if (imageKey.equals(key)) {
                        image = ref.get();
                    }
                }
            }
        }
        if (image == null) {
            // With null type and package, getIdentifier needs imageKey in full
            // "package:type/entry" form; it returns 0 when nothing matches, which leaves the
            // result null.
            int imageResId = res.getIdentifier(imageKey, null, null);
            if (imageResId != 0) {
                image = res.getDrawable(imageResId);
            }
        }
        return image;
    }

    /**
     * 获取本地图片
     *
     * @param imageName
     * @return
     */
    public static Bitmap getLocalImage(String imageName) {
        Bitmap tmpImg = null;
        if (isUseCache) {
            // 是不是已经存在图
            Iterator<String> iterator = imageCache.keySet().iterator();
            // Same sweep as in getNineGridIcon, done before the lookup so a cleared reference is
            // not found.
            while (iterator.hasNext()) {
                String key = iterator.next();
                SoftReference<Bitmap> ref = imageCache.get(key);
                if (ref.get() == null) {
                    iterator.remove();
                }
            }
            if (imageCache.get(imageName) != null) {
                tmpImg = imageCache.get(imageName).get();
            }
        }

        if (tmpImg == null) {
            FileInputStream fin = null;
            try {
                // Opens imageName inside the app's private files directory; a missing file lands
                // in the empty FileNotFoundException catch and the method returns null.
                fin = mContext.openFileInput(imageName);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                if (PhoneUtil.getSdkVersion() > 3) {
                    // Purgeable pixels may be reclaimed by the system under memory pressure; the
                    // option is set only above SDK level 3.
                    opt.inPurgeable = true;
                }
                // Sample size 2 decodes at half width and half height, so a 400x300 file becomes a
                // 200x150 bitmap with a quarter of the pixels.
                opt.inSampleSize = 2;//长宽都降为原来的一半
                tmpImg = BitmapFactory.decodeStream(fin, null, opt);

                if (tmpImg != null) {
                    // decodeStream returns null for data it cannot decode, and such a result is
                    // neither cached nor reported.
                    imageCache.put(imageName, new SoftReference<Bitmap>(tmpImg));
                }
            } catch (FileNotFoundException e) {
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return tmpImg;
    }

    /**
     * 文件是否存在
     *
     * @param url
     * @return
     */
    public static boolean isExists(String url) {
        if (ValueUtil.isEmpty(url)) {
            return false;
        }
        Bitmap tmpImg = null;
        // Only the part after the last '/' is used, so a file is found by name alone in the
        // private directory, whatever host or folder the URL names.
        String imageName = getImageByUrl(url);
        if (isUseCache) {
            // 是不是已经存在图
            Iterator<String> iterator = imageCache.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                SoftReference<Bitmap> ref = imageCache.get(key);
                if (ref.get() == null) {
                    iterator.remove();
                }
            }
            if (imageCache.get(imageName) != null) {
                tmpImg = imageCache.get(imageName).get();
            }
        }
        // A live cached bitmap counts as proof of existence without touching the file system.
        if (tmpImg != null) {
            return true;
        } else {
            FileInputStream fin = null;
            try {
                // Existence is tested by opening the file; the stream is closed in finally, which
                // also runs after the early return false, when fin is still null.
                fin = mContext.openFileInput(imageName);
            } catch (FileNotFoundException e) {
                return false;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {

                    }
                }
            }
            return true;
        }
    }
}
