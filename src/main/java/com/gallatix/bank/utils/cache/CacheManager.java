/*
 * Eager singleton over a ConcurrentHashMap, so threads can read and write without extra locking.
 * Entries are never evicted.
 */
package com.gallatix.bank.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的文本缓存，键一般是请求串，值是响应JSON；进程结束即清空
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

    public static CacheManager getInstance() {
        return instance;
    }

    public void writeCache(String key, String value) {
        // A null key or value is skipped because ConcurrentHashMap rejects nulls; a repeated key
        // replaces the old value.
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    /** 没有缓存时返回null */
    public String readCache(String key) {
        return key == null ? null : cache.get(key);
    }
}
