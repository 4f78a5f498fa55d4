/*
 * Reply body for getOrderList that splits orders into three lists: in process, successful and
 * unsuccessful. Each list has its own nested entry type. The three nested classes have identical
 * fields but are unrelated types, so code that handles all three must treat each one separately,
 * and a change to one shape must be repeated in the others.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderlist;

import java.util.List;

/**
 * getOrderList 应答报文体
 */
public class InPacketgetOrderListBody {

    private List<ProcessListBean> processList;
    private List<SuccessListBean> successList;
    private List<UnSuccessListBean> unSuccessList;

    /**
     * Each getter returns its stored list, which is null when that category was absent from the
     * reply.
     */
    public List<ProcessListBean> getProcessList() {
        return processList;
    }

    public List<SuccessListBean> getSuccessList() {
        return successList;
    }

    public List<UnSuccessListBean> getUnSuccessList() {
        return unSuccessList;
    }

    /**
     * Entry type for the in-process list.
     */
    public static class ProcessListBean {

        /**
         * An int tops out at 2,147,483,647, so a larger amount cannot be held in this field.
         */
        private int totalAmount;
        private int itemCount;
        /**
         * Held as a long, so a bill number with leading zeros loses them here, unlike the string
         * bill numbers in other replies.
         */
        private long billNo;
        private String plateNumber;
        private String updateTime;

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public long getBillNo() {
            return billNo;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * Same fields and getters as ProcessListBean, kept as a separate type for the successful list.
     */
    public static class SuccessListBean {

        private int totalAmount;
        private int itemCount;
        private long billNo;
        private String plateNumber;
        private String updateTime;

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public long getBillNo() {
            return billNo;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * Same fields and getters again, for the unsuccessful list; the same int and long limits
     * apply.
     */
    public static class UnSuccessListBean {

        private int totalAmount;
        private int itemCount;
        private long billNo;
        private String plateNumber;
        private String updateTime;

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public long getBillNo() {
            return billNo;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
