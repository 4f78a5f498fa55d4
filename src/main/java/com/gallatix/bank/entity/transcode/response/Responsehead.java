/*
 * Response header with five string fields exposed through getters only; nothing in this class
 * assigns them.
 */
package com.gallatix.bank.entity.transcode.response;

/**
 * 返回报文头，respCode 为 "200" 表示成功
 */
public class Responsehead {

    private String respCode;
    private String respMsg;
    private String sessionId;
    private String activeStatus;
    private String serverTimeStamp;

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getServerTimeStamp() {
        return serverTimeStamp;
    }
}
