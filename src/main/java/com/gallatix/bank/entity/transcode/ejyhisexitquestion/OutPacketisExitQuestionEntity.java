/*
 * Request for isExitQuestion carrying a login ID, with getFunctionName naming the remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhisexitquestion;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketisExitQuestionEntity extends Requestbody {

    private final String functionName = "isExitQuestion";
    /**
     * Setter-only; it is null until setLoginID is called.
     */
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
