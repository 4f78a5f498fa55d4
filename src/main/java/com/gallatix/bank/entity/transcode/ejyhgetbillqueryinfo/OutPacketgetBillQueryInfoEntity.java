/*
 * Request for "getBillQueryInfo": page size, page number, bill status filter and login ID.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getBillQueryInfo 请求报文
 */
public class OutPacketgetBillQueryInfoEntity extends Requestbody {

    /**
     * Paging values are strings stored as given. For example, pageSize "10" with pageNo "2" is
     * kept as exactly those two strings, with no range check or numbering base applied here.
     */
    private String pageSize;
    private String pageNo;
    private String billStatus;
    private String loginID;
    private final String functionName = "getBillQueryInfo";

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
