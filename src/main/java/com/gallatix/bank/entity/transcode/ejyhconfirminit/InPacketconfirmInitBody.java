package com.gallatix.bank.entity.transcode.ejyhconfirminit;

public class InPacketconfirmInitBody {
    private String content;
    private String tFoot;
    private String respHead;

    public String getContent() {
        return content;
    }

    public String gettFoot() {
        return tFoot;
    }

    public String getRespHead() {
        return respHead;
    }
}
