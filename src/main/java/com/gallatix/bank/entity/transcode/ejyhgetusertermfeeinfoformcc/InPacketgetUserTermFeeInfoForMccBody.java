/*
 * getUserTermFeeInfoForMcc response body shaped as a three-level tree: terminals, each with rate
 * groups, each listing MCC names with rate descriptions. Every level is a read-only static nested
 * class, so each can be created without an enclosing instance, and every list getter returns the
 * stored list itself.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc;

import java.io.Serializable;
import java.util.List;

/**
 * getUserTermFeeInfoForMcc 应答报文体
 */
public class InPacketgetUserTermFeeInfoForMccBody {

    private List<TermListMccBean> termList;

    public List<TermListMccBean> getTermList() {
        return termList;
    }

    /**
     * One terminal, with its number, type, version and its rate groups.
     */
    public static class TermListMccBean {

        private String termVersion;
        private List<TermRateListBean> termRateList;
        private String termNo;
        private String termType;

        public String getTermVersion() {
            return termVersion;
        }

        public List<TermRateListBean> getTermRateList() {
            return termRateList;
        }

        public String getTermNo() {
            return termNo;
        }

        public String getTermType() {
            return termType;
        }

        /**
         * A rate group tagged by type, holding the MCC entries it covers.
         */
        public static class TermRateListBean {

            private String type;
            private List<MccListBean> mccList;

            public String getType() {
                return type;
            }

            public List<MccListBean> getMccList() {
                return mccList;
            }

            /**
             * Only this innermost level implements Serializable; the classes enclosing it do not.
             */
            public static class MccListBean implements Serializable {

                private String mccName;
                private String rateDesc;

                public String getMccName() {
                    return mccName;
                }

                public String getRateDesc() {
                    return rateDesc;
                }
            }
        }
    }
}
