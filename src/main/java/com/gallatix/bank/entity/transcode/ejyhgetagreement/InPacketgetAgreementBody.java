/*
 * Agreement text returned as a title and a content string.
 */
package com.gallatix.bank.entity.transcode.ejyhgetagreement;

/**
 * getAgreement 应答报文体
 */
public class InPacketgetAgreementBody {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
