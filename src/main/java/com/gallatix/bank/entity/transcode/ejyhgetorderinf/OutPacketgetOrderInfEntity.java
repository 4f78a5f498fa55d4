/*
 * Request body for getOrderInf that names one bill by its bill number; getFunctionName returns the
 * constant call name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderinf;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getOrderInf 请求报文
 */
public class OutPacketgetOrderInfEntity extends Requestbody {

    private String billNo;
    private final String functionName = "getOrderInf";

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
