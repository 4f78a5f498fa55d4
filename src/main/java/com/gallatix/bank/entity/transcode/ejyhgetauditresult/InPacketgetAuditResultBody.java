/*
 * Audit outcome: a result string, a refusal message and a real name, all read-only here.
 */
package com.gallatix.bank.entity.transcode.ejyhgetauditresult;

/**
 * getAuditResult 应答报文体
 */
public class InPacketgetAuditResultBody {

    private String result;
    private String refuseMsg;
    private String realName;

    public String getResult() {
        return result;
    }

    public String getRefuseMsg() {
        return refuseMsg;
    }

    public String getRealName() {
        return realName;
    }
}
