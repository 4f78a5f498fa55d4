/*
 * Request payload bean with scene and loginID values that names its function userBankCardList
 * through getFunctionName; the name sits in a final field, so it is the same for every instance
 * and no setter can change it.
 */
package com.gallatix.bank.entity.transcode.ejyhuserbankcardlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketuserBankCardListEntity extends  Requestbody {

    private String scene;
    private String loginID;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="userBankCardList";
    public OutPacketuserBankCardListEntity(){

    }
}
