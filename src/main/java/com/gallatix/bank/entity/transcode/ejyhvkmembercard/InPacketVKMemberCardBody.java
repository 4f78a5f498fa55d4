/*
 * Holds the list of bank cards from the VKMemberCard reply. Each BankCardListBean is a read-only
 * record of orgNo, cardType, cardNo and status.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmembercard;

import java.util.List;

public class InPacketVKMemberCardBody {

    private List<BankCardListBean> bankCardList;

    /**
     * Returns the stored list reference, not a copy, so changes the caller makes show in this
     * body. It is null if the field was never set.
     */
    public List<BankCardListBean> getBankCardList() {
        return bankCardList;
    }

    public static class BankCardListBean {

        private String orgNo;
        private String cardType;
        private String cardNo;
        private String status;

        public String getOrgNo() {
            return orgNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getStatus() {
            return status;
        }
    }
}
