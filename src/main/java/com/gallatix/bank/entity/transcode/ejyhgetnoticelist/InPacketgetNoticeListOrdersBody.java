/*
 * Reply body for getNoticeList; the getter returns the stored notice list, which is null when
 * absent.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticelist;

import java.util.List;

/**
 * getNoticeListOrders 应答报文体
 */
public class InPacketgetNoticeListOrdersBody {

    private List<NoticeIntroduction> noticeList;

    public List<NoticeIntroduction> getNoticeList() {
        return noticeList;
    }
}
