/*
 * Extends Requestbody to ask for one page of withdrawals for a login ID, and getFunctionName
 * always returns the constant "queryWithDrawList".
 */
package com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryWithDrawListEntity extends Requestbody {
    /**
     * Package-private, like loginID below, so classes in this package can set it without going
     * through the setter.
     */
    String pageNumber;//第几页
    private final String functionName = "queryWithDrawList";
    String loginID;
    
    public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    public String getFunctionName(){
    	return functionName;
    }
}
