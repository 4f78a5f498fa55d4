/*
 * Reply body for participationRecord: one page of records plus paging data. totalCount, pageNo and
 * totalPage arrive as strings and must be parsed by the caller before any page arithmetic. Each
 * nested RecordListBean is one entry, with its activity, rank, transaction amount, prize and
 * comment state.
 */
package com.gallatix.bank.entity.transcode.ejyhparticipationrecord;

import java.util.List;

public class InPacketparticipationRecordBody {

    private List<RecordListBean> recordList;
    private String totalCount;
    private String pageNo;
    private String totalPage;

    /**
     * Prize and comment state each come as a pair: a code to branch on and a matching description
     * to show.
     */
    public static class RecordListBean {
        private String activityName;
        private String rankingNo;
        private String transAmount;
        private String prizeName;
        private String prizeStatus;
        private String prizeStatusDesc;
        private String activityNo;
        private String commentStatus;
        private String commentStatusDesc;

        public String getActivityName() {
            return activityName;
        }

        public String getRankingNo() {
            return rankingNo;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeStatus() {
            return prizeStatus;
        }

        public String getPrizeStatusDesc() {
            return prizeStatusDesc;
        }

        public String getActivityNo() {
            return activityNo;
        }

        public String getCommentStatus() {
            return commentStatus;
        }

        public String getCommentStatusDesc() {
            return commentStatusDesc;
        }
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
