/*
 * Holds a nested set of string values: top-level amount limits, tip, fee rate, notes and several
 * mode flags, then lists of PayTypeListBean, MccListBean and VipList entries, a BankCardEntity and
 * one Vip object. Each PayTypeListBean nests its own TransRateListBean list, so amount limits
 * appear at more than one level, and nothing here relates them to one another. All scalar values
 * are Strings, flags included, so callers compare text and must handle null for anything left
 * unset. Setters store the given object or list reference, and getters return that same reference.
 */
package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

import java.util.List;

public class InPacketquickReceiveInitBody {

    /**
     * Both limits are text; nothing here checks that minTransAmount is at or below maxTransAmount.
     */
    private String maxTransAmount;//最大交易金额
    private String minTransAmount;//最小交易金额
    private String tip;//内容提示语
    private String userLimit;//信用卡的限额
    private String clearingFeeRate;//清算费率
    private String purchaseNotes;//备注信息
    private String isReport;//否上报个体工商户 Y否  N是
    private List<PayTypeListBean> payTypeList;//支付方式列表
    private List<MccListBean> mccList;//商户经营类目列表
    /**
     * VipList and Vip are separate types, so this list and the single vip field below are set
     * independently.
     */
    private List<VipList> vipList;//vip
    /**
     * Referenced without an import, like VipList, so both are types in this same package; null
     * until setBankCard is called.
     */
    private BankCardEntity bankCard;
    private Vip vip;
    /**
     * The values are codes compared as strings; the class accepts any text, including null.
     */
    private String removeVipMccFlag;//  NO1 跳过VIP特权引导页，直接验证银行卡，NO2 渠道下单时不判断VIP特权
    /**
     * Held as a String, so "0" and "1" are text, not numbers.
     */
    private String isActiveFisrt;// 0-判断个体户注册后，正常跳转  1-优先判断VIP
    private String industryBusinessShield;// 1 屏蔽选择行业类别 并给默认选项 2 不屏蔽

    public String getIndustryBusinessShield() {
        return industryBusinessShield;
    }

    public void setIndustryBusinessShield(String industryBusinessShield) {
        this.industryBusinessShield = industryBusinessShield;
    }

    public String getIsActiveFisrt() {
        return isActiveFisrt;
    }

    public void setIsActiveFisrt(String isActiveFisrt) {
        this.isActiveFisrt = isActiveFisrt;
    }

    public String getRemoveVipMccFlag() {
        return removeVipMccFlag;
    }

    public void setRemoveVipMccFlag(String removeVipMccFlag) {
        this.removeVipMccFlag = removeVipMccFlag;
    }

    public List<VipList> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipList> vipList) {
        this.vipList = vipList;
    }

    /**
     * The isReport getter is here, but its setter follows the purchaseNotes accessors; member
     * order has no effect in Java.
     */
    public String getIsReport() {
        return isReport;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }

    public void setPurchaseNotes(String purchaseNotes) {
        this.purchaseNotes = purchaseNotes;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public String getMaxTransAmount() {
        return maxTransAmount;
    }

    public void setMaxTransAmount(String maxTransAmount) {
        this.maxTransAmount = maxTransAmount;
    }

    public String getMinTransAmount() {
        return minTransAmount;
    }

    public void setMinTransAmount(String minTransAmount) {
        this.minTransAmount = minTransAmount;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * The backing field transType is declared below these accessors; Java lets methods use a field
     * declared later in the class body.
     */
    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * This top-level transType is separate from the transType each TransRateListBean carries, and
     * neither is derived from the other.
     */
    private String transType;

    public String getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(String userLimit) {
        this.userLimit = userLimit;
    }

    public String getClearingFeeRate() {
        return clearingFeeRate;
    }

    public void setClearingFeeRate(String clearingFeeRate) {
        this.clearingFeeRate = clearingFeeRate;
    }

    /**
     * Returns the stored reference itself, so changes to the returned card are visible in this
     * object.
     */
    public BankCardEntity getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCardEntity bankCard) {
        this.bankCard = bankCard;
    }

    /**
     * The list getters return the stored lists, not copies, and each is null until set.
     */
    public List<PayTypeListBean> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PayTypeListBean> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public List<MccListBean> getMccList() {
        return mccList;
    }

    public void setMccList(List<MccListBean> mccList) {
        this.mccList = mccList;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }


    /**
     * Describes one prompt object; every field, including isForce, showMcc and type, is a String,
     * so true/false values and numeric codes arrive as text and are compared as text.
     */
    public static class Vip {
        /**
         * 判断是否为强制VIP特权order，true是强制  false是不强制
         */
        private String isForce;
        /**
         * vip 标题
         */
        private String title;
        /**
         * vip 提示内容
         */
        private String message;
        /**
         * vip 最低交易金额
         */
        private String minTransAmount;
        /**
         * vip 是否显示mcc
         */
        private String showMcc;


        /**
         * openVipMode and type are codes held as text; nothing here limits them to the values
         * listed.
         */
        private String openVipMode;//开通VIP方式  0 点击确认开通VIP  1扫码开通VIP

        private String type;//快速收款VIP弹层  1是强制VIP特权  2是打标VIP特权


        public String getOpenVipMode() {
            return openVipMode;
        }

        public void setOpenVipMode(String openVipMode) {
            this.openVipMode = openVipMode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsForce() {
            return isForce;
        }

        public void setIsForce(String isForce) {
            this.isForce = isForce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * The Vip object's own minimum, separate from the top-level minTransAmount and from the
         * per-rate minimums; this class does not relate them.
         */
        public String getMinTransAmount() {
            return minTransAmount;
        }

        public void setMinTransAmount(String minTransAmount) {
            this.minTransAmount = minTransAmount;
        }

        public String getShowMcc() {
            return showMcc;
        }

        public void setShowMcc(String showMcc) {
            this.showMcc = showMcc;
        }


    }

    /**
     * One merchant category entry made of three independent strings (an id, a name and a type);
     * nothing here checks that ids are unique within mccList.
     */
    public static class MccListBean {

        private String mccId;
        private String mccName;
        private String mccType;

        public String getMccId() {
            return mccId;
        }

        public void setMccId(String mccId) {
            this.mccId = mccId;
        }

        public String getMccName() {
            return mccName;
        }

        public void setMccName(String mccName) {
            this.mccName = mccName;
        }

        public String getMccType() {
            return mccType;
        }

        public void setMccType(String mccType) {
            this.mccType = mccType;
        }
    }

    /**
     * One pay method together with the list of fee-rate entries that apply to it; status and
     * statusDesc are set separately, so they can disagree.
     */
    public static class PayTypeListBean {

        private String payName;//支付方式名称
        private String payType;//支付方式
        private String status;//快速收款支持Y/不支持N的状态
        private String statusDesc;//服务描述
        /**
         * Null until set; getTransRateList returns this same list reference.
         */
        private List<TransRateListBean> transRateList;//交易费率列表

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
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

        public List<TransRateListBean> getTransRateList() {
            return transRateList;
        }

        public void setTransRateList(List<TransRateListBean> transRateList) {
            this.transRateList = transRateList;
        }

        /**
         * One fee rate with its own amount range and transType; min and max are text and are not
         * checked against each other or against the enclosing limits.
         */
        public static class TransRateListBean {

            private String feeDesc;//费率描述
            private String feeType;//费率类型
            private String maxTransAmount;//交易金额上限
            private String minTransAmount;//交易金额下限
            /**
             * Stored as given, so strings other than the two listed are accepted too.
             */
            private String transType;//QUICK_RECEIVE-快速收款   SWIPE_RECEIPT-刷卡收款
            private String lockFlag;//是否哪个付款方式

            public String getFeeDesc() {
                return feeDesc;
            }

            public void setFeeDesc(String feeDesc) {
                this.feeDesc = feeDesc;
            }

            public String getFeeType() {
                return feeType;
            }

            public void setFeeType(String feeType) {
                this.feeType = feeType;
            }

            public String getMaxTransAmount() {
                return maxTransAmount;
            }

            public void setMaxTransAmount(String maxTransAmount) {
                this.maxTransAmount = maxTransAmount;
            }

            public String getMinTransAmount() {
                return minTransAmount;
            }

            public void setMinTransAmount(String minTransAmount) {
                this.minTransAmount = minTransAmount;
            }

            public String getTransType() {
                return transType;
            }

            public void setTransType(String transType) {
                this.transType = transType;
            }

            public String getLockFlag() {
                return lockFlag;
            }

            public void setLockFlag(String lockFlag) {
                this.lockFlag = lockFlag;
            }
        }
    }
}
