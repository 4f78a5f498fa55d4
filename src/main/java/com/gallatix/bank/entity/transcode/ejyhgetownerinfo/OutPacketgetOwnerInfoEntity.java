package com.gallatix.bank.entity.transcode.ejyhgetownerinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetOwnerInfoEntity extends Requestbody {

    private String userId;
    private String type;
    private final String functionName = "getOwnerInfo";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
