/*
 * Two shared maps hand tasks and listeners to the service under a Long key; ConcurrentHashMap
 * allows access from several threads but rejects null keys and values.
 */
package com.gallatix.bank.utils.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 交给 DownloadService 的任务和监听：以 Intent 里的 current_time 为键放入，服务取出后即删除
 */
public class DownloadDispatcher {

    public static final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<Long, DownloadTask>();

    public static final Map<Long, DownloadListener2> listeners = new ConcurrentHashMap<Long, DownloadListener2>();
}
