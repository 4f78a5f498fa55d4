/*
 * Plain data holder for one notice entry: its ids, a time value and a read flag, with getters,
 * setters and a text form.
 */
package com.gallatix.bank.notice;

public class UserNotice {
    /**
     * Boxed so it can be null. The no-arg constructor leaves it null, with time at 0 and read
     * false.
     */
    private Long messageId;
    private String loginId;
    private String noticeId;
    private long time;
    private boolean read;

    public UserNotice(Long messageId, String loginId, String noticeId, long time, boolean read) {
        this.messageId = messageId;
        this.loginId = loginId;
        this.noticeId = noticeId;
        this.time = time;
        this.read = read;
    }

    public UserNotice() {
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + messageId +
                ", loginId='" + loginId + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", time=" + time +
                ", isRead=" + read +
                '}';
    }
}
