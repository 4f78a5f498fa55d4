/*
 * Holds three read-only text values, serverDesc, serverNo and serverType, nested in the loan-init
 * reply body.
 */
package com.gallatix.bank.entity.transcode.ejyhuseloaninit;

public class DyPanel {

    private String serverDesc;
    private String serverNo;
    private String serverType;

    public String getServerDesc() {
        return serverDesc;
    }

    public String getServerNo() {
        return serverNo;
    }

    public String getServerType() {
        return serverType;
    }
}
