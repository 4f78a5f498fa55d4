/*
 * Response body for user terminal fee info, nested two levels deep. The body holds a list of
 * TermListBean, one per terminal with its number, type and version. Each terminal holds a list of
 * TermFeeListBean, each pairing an app display name with a fee value.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo;

import java.util.List;

public class InPacketgetUserTermFeeInfoBody {


    /**
     * Null until set, so callers iterating it must check for null because no empty-list default is
     * given.
     */
    private List<TermListBean> termList;

    public List<TermListBean> getTermList() {
        return termList;
    }

    public void setTermList(List<TermListBean> termList) {
        this.termList = termList;
    }

    /**
     * Static nested, so it can be created on its own without an enclosing body instance.
     */
    public static class TermListBean {

        private String termNo;
        private String termType;
        private String termVersion;
        /**
         * Each terminal owns its own fee list, which stays null when not set.
         */
        private List<TermFeeListBean> termFeeList;

        public String getTermNo() {
            return termNo;
        }

        public void setTermNo(String termNo) {
            this.termNo = termNo;
        }

        public String getTermType() {
            return termType;
        }

        public void setTermType(String termType) {
            this.termType = termType;
        }

        public String getTermVersion() {
            return termVersion;
        }

        public void setTermVersion(String termVersion) {
            this.termVersion = termVersion;
        }

        public List<TermFeeListBean> getTermFeeList() {
            return termFeeList;
        }

        public void setTermFeeList(List<TermFeeListBean> termFeeList) {
            this.termFeeList = termFeeList;
        }

        public static class TermFeeListBean {

            private String appShowName;
            /**
             * Kept as a String, so the fee arrives with its formatting unchanged and any
             * arithmetic needs an explicit parse.
             */
            private String transFeeValue;

            public String getAppShowName() {
                return appShowName;
            }

            public void setAppShowName(String appShowName) {
                this.appShowName = appShowName;
            }

            public String getTransFeeValue() {
                return transFeeValue;
            }

            public void setTransFeeValue(String transFeeValue) {
                this.transFeeValue = transFeeValue;
            }
        }
    }
}
