/*
 * Immutable holder of five strings, all fixed by the constructor.
 */
package com.gallatix.bank.global.prefs.model;

/**
 * 版本信息：当前版本、服务端版本、本地记录版本、安装包大小、下载地址
 */
public class AppInfo {

    private final String currentVersion;
    private final String serviceVersion;
    private final String nativeVersion;
    private final String size;
    private final String url;

    /**
     * All five parameters are Strings, so swapping two still compiles; keep the argument order.
     */
    public AppInfo(String currentVersion, String serviceVersion, String nativeVersion, String size, String url) {
        this.currentVersion = currentVersion;
        this.serviceVersion = serviceVersion;
        this.nativeVersion = nativeVersion;
        this.size = size;
        this.url = url;
    }
}
