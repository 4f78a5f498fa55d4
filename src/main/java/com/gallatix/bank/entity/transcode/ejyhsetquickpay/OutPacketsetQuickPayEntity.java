/*
 * Request packet for "setQuickPay" carrying loginID, shortcutType, payHold and password;
 * getFunctionName returns the fixed final name.
 */
package com.gallatix.bank.entity.transcode.ejyhsetquickpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetQuickPayEntity extends Requestbody {

    private final String functionName = "setQuickPay";
    private String loginID;
    /**
     * shortcutType and payHold are free-form strings; no allowed values are checked here.
     */
    private String shortcutType;
    private String payHold;
    private String password;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setShortcutType(String shortcutType) {
        this.shortcutType = shortcutType;
    }

    public void setPayHold(String payHold) {
        this.payHold = payHold;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
