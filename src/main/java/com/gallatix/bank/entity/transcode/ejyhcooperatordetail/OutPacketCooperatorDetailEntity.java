/*
 * Request body for the queryStatis function, adding a login ID, a statis number and a statis date,
 * all held as unvalidated strings with plain accessors.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatordetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketCooperatorDetailEntity <br/> 
 *
 * 
 */
public class OutPacketCooperatorDetailEntity  extends Requestbody {

    private String loginID;
    private String statisNo;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String statisDate;
    private final String functionName = "queryStatis";

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getStatisNo() {
		return statisNo;
	}

	public void setStatisNo(String statisNo) {
		this.statisNo = statisNo;
	}

	public String getStatisDate() {
		return statisDate;
	}

	public void setStatisDate(String statisDate) {
		this.statisDate = statisDate;
	}

	public String getFunctionName() {
		return functionName;
	}
}
