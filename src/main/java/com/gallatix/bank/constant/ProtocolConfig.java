/*
 * The single constant pairs protocol id "1" with the file name user_protocol.txt; both are fixed
 * at construction.
 */
package com.gallatix.bank.constant;

/**
 * 协议：id 为上送服务端的协议编号，fileName 为本地缓存文件名
 */
public enum ProtocolConfig {
    UserProtocol("1", "user_protocol.txt");

    private final String id;
    private final String fileName;

    ProtocolConfig(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
