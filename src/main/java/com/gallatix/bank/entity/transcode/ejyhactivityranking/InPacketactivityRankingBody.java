/*
 * Read-only body for one page of an activity ranking. It holds paging counters as strings, one
 * MyRankingBean entry and the page's rows as RankingListBean items. The two nested types share
 * most fields, but only RankingListBean has mobile, and the field order differs, so code copying
 * between them must map by name.
 */
package com.gallatix.bank.entity.transcode.ejyhactivityranking;

import java.util.List;

public class InPacketactivityRankingBody {

    /**
     * pageNo, totalCount and totalPage are strings, so checks such as whether pageNo has reached
     * totalPage need numeric parsing first; as strings, "10" sorts before "9".
     */
    private String pageNo;
    private String totalCount;
    private String totalPage;
    private String activityNo;
    private MyRankingBean myRanking;
    private List<RankingListBean> rankingList;

    public String getPageNo() {
        return pageNo;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public MyRankingBean getMyRanking() {
        return myRanking;
    }

    public List<RankingListBean> getRankingList() {
        return rankingList;
    }

    /**
     * One ranked row in which every field is a string, including rankingNo and transAmount, so
     * sorting by rank or summing amounts needs parsing first.
     */
    public static class RankingListBean {
        private String memberCode;
        private String rankingNo;
        private String flag;
        private String userName;
        private String mobile;
        private String lastTransTime;
        private String transAmount;
        private String prizeStatus;
        private String statusDesc;

        public String getMemberCode() {
            return memberCode;
        }

        public String getRankingNo() {
            return rankingNo;
        }

        public String getFlag() {
            return flag;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLastTransTime() {
            return lastTransTime;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public String getPrizeStatus() {
            return prizeStatus;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }

    /**
     * myRanking entry with the same fields as RankingListBean except mobile. No default is set, so
     * the myRanking field is null unless reflection fills it.
     */
    public static class MyRankingBean {
        private String rankingNo;
        private String flag;
        private String userName;
        private String transAmount;
        private String lastTransTime;
        private String memberCode;
        private String prizeStatus;
        private String statusDesc;

        public String getRankingNo() {
            return rankingNo;
        }

        public String getFlag() {
            return flag;
        }

        public String getUserName() {
            return userName;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public String getLastTransTime() {
            return lastTransTime;
        }

        public String getMemberCode() {
            return memberCode;
        }

        public String getPrizeStatus() {
            return prizeStatus;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
