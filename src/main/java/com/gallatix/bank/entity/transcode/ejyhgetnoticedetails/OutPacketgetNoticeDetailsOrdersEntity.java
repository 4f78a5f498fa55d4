package com.gallatix.bank.entity.transcode.ejyhgetnoticedetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;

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
