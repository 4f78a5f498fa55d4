/*
 * Builds the walletAccount request from a loginID and a userTarget; getFunctionName returns the
 * constant walletAccount.
 */
package com.gallatix.bank.entity.transcode.ejyhwalletaccount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwalletAccountEntity extends Requestbody {

    private final String functionName = "walletAccount";
    private String loginID;
    /**
     * Both fields have setters only; nothing in this class reads them back, and any that are not
     * set stay null.
     */
    private String userTarget;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setUserTarget(String userTarget) {
        this.userTarget = userTarget;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
