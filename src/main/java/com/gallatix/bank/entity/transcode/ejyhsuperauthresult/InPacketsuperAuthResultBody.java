/*
 * Result body holding a result string and a refuseMsg string, each null when absent.
 */
package com.gallatix.bank.entity.transcode.ejyhsuperauthresult;

public class InPacketsuperAuthResultBody {

    private String result;
    private String refuseMsg;

    public String getResult() {
        return result;
    }

    public String getRefuseMsg() {
        return refuseMsg;
    }
}
