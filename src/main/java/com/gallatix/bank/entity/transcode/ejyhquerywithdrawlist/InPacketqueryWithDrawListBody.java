/*
 * Holds a paged withdrawal listing as a three-level tree: the top level carries the login ID, page
 * number and overall total; each MonthRecordListBean groups one month's totals; and each
 * WithDrawListBean inside it describes a single withdrawal. Every value, including amounts, counts
 * and times, is kept as a String, so callers must parse values and expect null for anything left
 * unset. The nested classes are static, so each level can be created on its own and attached
 * through the list setters. Setters store the given list reference and getters return that same
 * reference, so a change made through either one is visible in the object.
 */
package com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist;

import java.util.List;

public class InPacketqueryWithDrawListBody {

    private String loginID;//登录用户名
    /**
     * Kept as text, so page arithmetic needs parsing first.
     */
    private String pageNumber;//当前的页数
    /**
     * Text, not a number, so any sum or comparison needs parsing first.
     */
    private String totalAmount;//总共多少钱
    /**
     * Stays null until setMonthRecordList is called, so callers check for null before iterating.
     */
    private List<MonthRecordListBean> monthRecordList;//月列表

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object.
     */
    public List<MonthRecordListBean> getMonthRecordList() {
        return monthRecordList;
    }

    public void setMonthRecordList(List<MonthRecordListBean> monthRecordList) {
        this.monthRecordList = monthRecordList;
    }

    /**
     * One month's group, with its title and totals beside the withdrawals that make them up;
     * nothing here checks that monthTotalAmt or monthTotalCount match the list's contents.
     */
    public static class MonthRecordListBean {

        private String curCount;//当前的分页数
        private String monthTitle;//月份的标题
        private String monthTotalAmt;//月份的总金额
        private String monthTotalCount;//月份的总笔数
        /**
         * Null until set; each element is one withdrawal in this month.
         */
        private List<WithDrawListBean> withDrawList;//提现列表信息

        public String getCurCount() {
            return curCount;
        }

        public void setCurCount(String curCount) {
            this.curCount = curCount;
        }

        public String getMonthTitle() {
            return monthTitle;
        }

        public void setMonthTitle(String monthTitle) {
            this.monthTitle = monthTitle;
        }

        public String getMonthTotalAmt() {
            return monthTotalAmt;
        }

        public void setMonthTotalAmt(String monthTotalAmt) {
            this.monthTotalAmt = monthTotalAmt;
        }

        public String getMonthTotalCount() {
            return monthTotalCount;
        }

        public void setMonthTotalCount(String monthTotalCount) {
            this.monthTotalCount = monthTotalCount;
        }

        /**
         * Returns the stored list reference, which is null if setWithDrawList was never called.
         */
        public List<WithDrawListBean> getWithDrawList() {
            return withDrawList;
        }

        public void setWithDrawList(List<WithDrawListBean> withDrawList) {
            this.withDrawList = withDrawList;
        }

        /**
         * A single withdrawal record made of fifteen independent strings, with no checks between
         * them, for example of fee against withDrawAmount and realAmount.
         */
        public static class WithDrawListBean {

            /**
             * applyTime, predictTime and updateTime are stored as text in whatever format was
             * supplied; nothing here parses or orders them.
             */
            private String applyTime;
            private String bankName;
            private String cardName;
            /**
             * fee, realAmount and withDrawAmount are separate strings; realAmount is not computed
             * here from the other two.
             */
            private String fee;
            private String orgNo;
            private String predictTime;
            private String realAmount;
            /**
             * status and statusDesc are set independently; nothing keeps them in step.
             */
            private String status;
            private String statusDesc;
            private String typeTitle;
            private String updateTime;
            private String withDrawAccount;
            private String withDrawAmount;
            /**
             * A plain string; nothing here makes it unique across records.
             */
            private String withDrawNo;
            private String withDrawType;

            public String getApplyTime() {
                return applyTime;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getCardName() {
                return cardName;
            }

            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getOrgNo() {
                return orgNo;
            }

            public void setOrgNo(String orgNo) {
                this.orgNo = orgNo;
            }

            public String getPredictTime() {
                return predictTime;
            }

            public void setPredictTime(String predictTime) {
                this.predictTime = predictTime;
            }

            public String getRealAmount() {
                return realAmount;
            }

            public void setRealAmount(String realAmount) {
                this.realAmount = realAmount;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            public String getTypeTitle() {
                return typeTitle;
            }

            public void setTypeTitle(String typeTitle) {
                this.typeTitle = typeTitle;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getWithDrawAccount() {
                return withDrawAccount;
            }

            public void setWithDrawAccount(String withDrawAccount) {
                this.withDrawAccount = withDrawAccount;
            }

            public String getWithDrawAmount() {
                return withDrawAmount;
            }

            public void setWithDrawAmount(String withDrawAmount) {
                this.withDrawAmount = withDrawAmount;
            }

            public String getWithDrawNo() {
                return withDrawNo;
            }

            public void setWithDrawNo(String withDrawNo) {
                this.withDrawNo = withDrawNo;
            }

            public String getWithDrawType() {
                return withDrawType;
            }

            public void setWithDrawType(String withDrawType) {
                this.withDrawType = withDrawType;
            }
        }
    }
}
