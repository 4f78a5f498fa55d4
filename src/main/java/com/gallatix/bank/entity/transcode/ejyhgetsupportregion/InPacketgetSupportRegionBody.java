package com.gallatix.bank.entity.transcode.ejyhgetsupportregion;

public class InPacketgetSupportRegionBody {

    private String data;

    public String getData() {
        return data;
    }

    public static class DataBean {

    }
}
