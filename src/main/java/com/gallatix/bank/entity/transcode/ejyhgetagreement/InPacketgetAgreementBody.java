package com.gallatix.bank.entity.transcode.ejyhgetagreement;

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
