/*
 * Maps a url to a file named by CacheKeyHasher.hash inside a chosen directory, falling back to the
 * app cache directory.
 */
package com.pelnoren.download.cache;

import android.content.Context;

import java.io.File;

public class FileCache {

    private static final FileCache INSTANCE = new FileCache();

    private File cacheDir;
    private Context appContext;

    private FileCache() {
    }

    public static FileCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setCacheDir(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // If the path is not a directory or mkdirs failed, the earlier directory stays in use.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            this.cacheDir = cacheDir;
        }
    }

    public File getCacheFile(String url) {
        final String name = CacheKeyHasher.hash(url);
        // Without setCacheDir, init must have run first, since this fallback reads appContext.
        if (cacheDir == null) {
            cacheDir = appContext.getCacheDir();
        }
        return new File(cacheDir, name);
    }
}
