package com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat;

import java.io.Serializable;

public class InPacketgetPlateViolationStatBody implements Serializable {

    private String isFirstAppend;
    private String imageBaseUrl;
    private String data;

    public String getIsFirstAppend() {
        return isFirstAppend;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public String getData() {
        return data;
    }

    public static class DataBean implements Serializable {

    }
}
