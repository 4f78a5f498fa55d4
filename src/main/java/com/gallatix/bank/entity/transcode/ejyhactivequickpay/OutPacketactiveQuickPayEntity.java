/*
 * Request body for the activeQuickPay call: it holds an activation code, a login ID and a scene
 * code set through plain setters. getFunctionName names the function the body belongs to for the
 * request layer.
 */
package com.gallatix.bank.entity.transcode.ejyhactivequickpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactiveQuickPayEntity extends Requestbody {
    private String activateCode;
    private String loginID;
    private String sceneCode;

    public String getActivateCode() {
        return activateCode;
    }

    public void setActivateCode(String activateCode) {
        this.activateCode = activateCode;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    /**
     * getFunctionName returns its own literal rather than this field, so renaming the function
     * means editing both.
     */
    private final String functionName = "activeQuickPay";

    @Override
    public String getFunctionName() {
        return "activeQuickPay";
    }
}
