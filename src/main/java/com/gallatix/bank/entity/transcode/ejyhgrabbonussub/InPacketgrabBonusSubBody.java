/*
 * grabBonusSub response body exposing the real name, amount, remark and payer avatar as read-only
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgrabbonussub;

/**
 * grabBonusSub 应答报文体
 */
public class InPacketgrabBonusSubBody {

    private String realName;
    /**
     * The amount is kept as a string, so no numeric conversion happens here.
     */
    private String amount;
    private String remark;
    private String payerAvatar;

    public String getRealName() {
        return realName;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getPayerAvatar() {
        return payerAvatar;
    }
}
