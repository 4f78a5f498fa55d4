/*
 * Read-only body pairing rule text with a list of PrizeListBean entries.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitydetail;

import java.util.List;

public class InPacketactivityDetailBody {

    private String ruleDesc;
    private List<PrizeListBean> prizeList;

    public String getRuleDesc() {
        return ruleDesc;
    }

    public List<PrizeListBean> getPrizeList() {
        return prizeList;
    }

    /**
     * Static nested, so it can be created without an outer instance. Each entry holds a prize's
     * image URL, ranking, name and description as strings.
     */
    public static class PrizeListBean {
        private String prizeImgUrl;
        private String ranking;
        private String prizeName;
        private String prizeDesc;

        public String getPrizeImgUrl() {
            return prizeImgUrl;
        }

        public String getRanking() {
            return ranking;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }
    }
}
