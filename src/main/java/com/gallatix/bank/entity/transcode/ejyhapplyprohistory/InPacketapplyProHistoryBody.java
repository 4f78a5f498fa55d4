package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

public class InPacketapplyProHistoryBody {
    private String content;
    private TFoot tFoot;

    public String getContent() {
        return content;
    }

    public TFoot gettFoot() {
        return tFoot;
    }
}
