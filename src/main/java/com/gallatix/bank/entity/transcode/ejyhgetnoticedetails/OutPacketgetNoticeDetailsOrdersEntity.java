/*
 * Request body that names one notice by ID for the getNoticeDetails call. noticeId is the only
 * field callers set, and getFunctionName returns the constant.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticedetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getNoticeDetails 请求报文。类名带 Orders，功能名不带：应答按功能名反射为 InPacketgetNoticeDetailsEntity
 */
public class OutPacketgetNoticeDetailsOrdersEntity extends Requestbody {

    private String noticeId;
    private final String functionName = "getNoticeDetails";

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
