/*
 * Summary of one notice in a getNoticeList reply: time, ID, title and content, all readable but
 * with no setters.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticelist;

public class NoticeIntroduction {

    private String time;
    private String noticeId;
    private String title;
    private String content;

    public String getTime() {
        return time;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
