/*
 * Request for getViolationDetailList carrying one plate number, with getFunctionName supplying the
 * remote function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getViolationDetailList 请求报文
 */
public class OutPacketgetViolationDetailListEntity extends Requestbody {

    /**
     * Setter-only; it stays null if setPlateNumber is never called.
     */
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
