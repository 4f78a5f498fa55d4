/*
 * Extends Requestbody with statisNo, statisDate and a login ID, and getFunctionName always returns
 * the constant "queryStatis".
 */
package com.gallatix.bank.entity.transcode.ejyhqueryStatis;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryStatisEntity extends Requestbody {
	/**
	 * Both are plain strings, so the date's format is whatever the caller puts in; nothing here
	 * checks it.
	 */
	private String statisNo,statisDate;
	private String loginID;//用户邮箱或手机号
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
	
	public String getFunctionName(){
		return functionName;
	}

}
