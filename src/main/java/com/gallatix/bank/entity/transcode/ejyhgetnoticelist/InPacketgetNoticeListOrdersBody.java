package com.gallatix.bank.entity.transcode.ejyhgetnoticelist;

public class InPacketgetNoticeListOrdersBody {

    private String noticeList;

    public String getNoticeList() {
        return noticeList;
    }
}
