/*
 * Plain data holder for a limit-amount result: a button status, a member code and a list of
 * LimitAmountListBean entries, each holding a limit name, a limit type and once, day and month
 * amounts. Unlike the request classes, it neither extends Requestbody nor carries a function name.
 * Every setter stores its argument as given, without checking it.
 */
package com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew;

import java.util.List;

public class InPacketgetLimitAmountNewBody  {

    private String buttonStatus;
    private String memberCode;
    /**
     * Stored by reference: the getter returns this same list, so changes made through it show up
     * here, and it stays null until set.
     */
    private List<LimitAmountListBean> limitAmountList;

    public String getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(String buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public List<LimitAmountListBean> getLimitAmountList() {
        return limitAmountList;
    }

    public void setLimitAmountList(List<LimitAmountListBean> limitAmountList) {
        this.limitAmountList = limitAmountList;
    }

    public static class LimitAmountListBean {

        /**
         * All amounts are kept as strings, so any numeric parsing or comparison is left to
         * callers.
         */
        private String dayLimitAmount;
        private String limitName;
        private String limitType;
        private String monthLimitAmount;
        private String onceLimitAmount;

        public String getDayLimitAmount() {
            return dayLimitAmount;
        }

        public void setDayLimitAmount(String dayLimitAmount) {
            this.dayLimitAmount = dayLimitAmount;
        }

        public String getLimitName() {
            return limitName;
        }

        public void setLimitName(String limitName) {
            this.limitName = limitName;
        }

        public String getLimitType() {
            return limitType;
        }

        public void setLimitType(String limitType) {
            this.limitType = limitType;
        }

        public String getMonthLimitAmount() {
            return monthLimitAmount;
        }

        public void setMonthLimitAmount(String monthLimitAmount) {
            this.monthLimitAmount = monthLimitAmount;
        }

        public String getOnceLimitAmount() {
            return onceLimitAmount;
        }

        public void setOnceLimitAmount(String onceLimitAmount) {
            this.onceLimitAmount = onceLimitAmount;
        }
    }
}
