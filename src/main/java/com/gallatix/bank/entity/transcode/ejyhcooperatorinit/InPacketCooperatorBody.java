package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

public class InPacketCooperatorBody {
    private String statisList;

    public String getStatisList() {
        return statisList;
    }
}
