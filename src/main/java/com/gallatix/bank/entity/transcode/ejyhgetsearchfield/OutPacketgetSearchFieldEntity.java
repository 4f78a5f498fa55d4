/*
 * Request for getSearchField carrying one plate number, with getFunctionName supplying the remote
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsearchfield;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getSearchField 请求报文
 */
public class OutPacketgetSearchFieldEntity extends Requestbody {

    /**
     * Setter-only; it stays null if setPlateNumber is never called.
     */
    private String plateNumber;
    private final String functionName = "getSearchField";

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
