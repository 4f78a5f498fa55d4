/*
 * Reply body with one notice's title, time and content, each read-only and null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticedetails;

/**
 * getNoticeDetailsOrders 应答报文体
 */
public class InPacketgetNoticeDetailsOrdersBody {

    private String title;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
