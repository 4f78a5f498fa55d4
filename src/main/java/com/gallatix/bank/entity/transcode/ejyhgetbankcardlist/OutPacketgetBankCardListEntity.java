/*
 * Builds a "getBankCardList" request from a login id and a scene on top of Requestbody; the
 * function name is fixed and has no setter.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankcardlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * PackageName : com.gallatix.bank.entity.transcode.ejyhgetbankcardlist
 */
public class OutPacketgetBankCardListEntity extends Requestbody {
    private final String functionName = "getBankCardList";
    private String loginID;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * The scene value is kept as free text; this class does not restrict it.
     */
    private String scene;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getFunctionName() {
        return functionName;
    }
}
