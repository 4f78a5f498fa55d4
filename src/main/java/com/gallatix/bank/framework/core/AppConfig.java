/*
 * Holder for a background task's values. Only activityId has a setter; the other five fields have
 * getters only and default to null.
 */
package com.gallatix.bank.framework.core;

/**
 * 后台任务：发起界面、请求号、提示文字、交易码（extra）和请求参数
 */
public class AppConfig {

    private String activityId;
    private String requestId;
    private String title;
    private String detail;
    private Object extra;
    private Object params;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getParams() {
        return params;
    }
}
