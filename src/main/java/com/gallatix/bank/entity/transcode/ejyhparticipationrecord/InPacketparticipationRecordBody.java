package com.gallatix.bank.entity.transcode.ejyhparticipationrecord;

import java.util.List;

public class InPacketparticipationRecordBody {

    private List<RecordListBean> recordList;
    private String totalCount;
    private String pageNo;
    private String totalPage;

    public static class RecordListBean {

    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
