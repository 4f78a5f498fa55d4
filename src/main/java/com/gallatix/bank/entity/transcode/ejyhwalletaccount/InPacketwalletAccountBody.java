/*
 * Holds the walletAccount reply as read-only strings: acctBalance, limitAmount, limitCnt,
 * payeeAvatar, targetStauts and payeeName.
 */
package com.gallatix.bank.entity.transcode.ejyhwalletaccount;

public class InPacketwalletAccountBody {

    /**
     * The balance and limits arrive as text, so convert them before comparing amounts.
     */
    private String acctBalance;
    private String limitAmount;
    private String limitCnt;
    private String payeeAvatar;
    private String targetStauts;
    private String payeeName;

    public String getAcctBalance() {
        return acctBalance;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getLimitCnt() {
        return limitCnt;
    }

    public String getPayeeAvatar() {
        return payeeAvatar;
    }

    public String getTargetStauts() {
        return targetStauts;
    }

    public String getPayeeName() {
        return payeeName;
    }
}
