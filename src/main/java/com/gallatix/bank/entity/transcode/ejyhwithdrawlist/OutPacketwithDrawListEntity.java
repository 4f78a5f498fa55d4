/*
 * Builds a paged withDrawList query from loginID, queryTime, pageNumber and pageSize, all passed
 * as strings. getFunctionName returns the fixed call name withDrawList.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwithDrawListEntity extends Requestbody {

    private final String functionName = "withDrawList";
    private String loginID;
    private String queryTime;
    /**
     * The page number and size are strings, so the caller formats them, for example "1" and "10";
     * this class checks neither value.
     */
    private String pageNumber;
    private String pageSize;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
