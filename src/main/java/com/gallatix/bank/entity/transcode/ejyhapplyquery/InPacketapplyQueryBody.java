package com.gallatix.bank.entity.transcode.ejyhapplyquery;

public class InPacketapplyQueryBody {
    private String applyHisList;

    public String getApplyHisList() {
        return applyHisList;
    }
}
