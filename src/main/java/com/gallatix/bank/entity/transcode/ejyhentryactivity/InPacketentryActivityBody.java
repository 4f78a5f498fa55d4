/*
 * Activity entry response: a user type plus a list of activities. Each activity has begin and end
 * date and time, a status code and description, a number and a name. All values stay strings, so
 * comparing times means the caller must parse and join the separate date and time parts.
 */
package com.gallatix.bank.entity.transcode.ejyhentryactivity;

import java.util.List;

public class InPacketentryActivityBody {

    private String userType;
    private List<ActivityListBean> activityList;

    public String getUserType() {
        return userType;
    }

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    /**
     * Static, so instances need no enclosing InPacketentryActivityBody and can be created on their
     * own.
     */
    public static class ActivityListBean {
        /**
         * Date and time come as separate fields. Combining them into one instant is left to
         * callers.
         */
        private String beginDate;
        private String beginTime;
        private String endDate;
        private String endTime;
        /**
         * status and statusDesc are independent strings, and no mapping between them is kept here.
         */
        private String status;
        private String activityNo;
        private String statusDesc;
        private String activityName;

        public String getBeginDate() {
            return beginDate;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }

        public String getActivityNo() {
            return activityNo;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getActivityName() {
            return activityName;
        }
    }
}
