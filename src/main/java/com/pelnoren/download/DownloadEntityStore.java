/*
 * Keeps segment entries in memory only, in a static map with one entry per url, so a later put for
 * the same url replaces the earlier entry and nothing outlives the process.
 */
package com.pelnoren.download;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的假数据库，按 url 存储下载条目（每个线程的开始和结束位置）
 */
public final class DownloadEntityStore {
    /**
     * Keeps one shared map of entries by url; queryAll returns the entries stored under its key.
     */
    private static final String TAG = "DownloadEntityStore";

    private static final DownloadEntityStore INSTANCE = new DownloadEntityStore();
    private static Map<String, DownloadEntity> entities = new HashMap<>();

    private DownloadEntityStore() {

    }

    public static DownloadEntityStore getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing; the store needs no setup before use.
     */
    public void init(Context context) {
    }


    public void putEntity(String url, DownloadEntity entity) {
        entities.put(url, entity);
    }

    public List<DownloadEntity> queryAll(String key) {
        Log.i(TAG, "queryAll: " + key);
        List<DownloadEntity> list = new ArrayList<>();
        // Scans every entry for an equal key, so the list holds at most one entity and is empty
        // for an unknown url.
        for (Map.Entry<String, DownloadEntity> entry : entities.entrySet()) {
            if (entry.getKey().equals(key)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    public void removeEntity(String key) {
        entities.remove(key);
    }
}
