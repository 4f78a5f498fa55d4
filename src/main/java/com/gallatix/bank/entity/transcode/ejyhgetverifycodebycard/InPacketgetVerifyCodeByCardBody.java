/*
 * getVerifyCodeByCard response body exposing one read-only payNo string.
 */
package com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard;

/**
 * getVerifyCodeByCard 应答报文体
 */
public class InPacketgetVerifyCodeByCardBody {

    private String payNo;

    public String getPayNo() {
        return payNo;
    }
}
