package com.gallatix.bank.entity.transcode.ejyhgetsearchfield;

public class InPacketgetSearchFieldBody {

    private String carCodeLen;
    private String carEngineLen;

    public String getCarCodeLen() {
        return carCodeLen;
    }

    public String getCarEngineLen() {
        return carEngineLen;
    }
}
