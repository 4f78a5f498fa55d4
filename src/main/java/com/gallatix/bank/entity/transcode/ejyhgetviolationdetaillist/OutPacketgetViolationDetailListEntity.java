package com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetViolationDetailListEntity extends Requestbody {

    private String plateNumber;
    private final String functionName = "getViolationDetailList";

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
