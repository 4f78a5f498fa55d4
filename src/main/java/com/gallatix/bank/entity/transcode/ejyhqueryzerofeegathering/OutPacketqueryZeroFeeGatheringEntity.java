/*
 * Extends Requestbody with a login ID and a queryFlag, and getFunctionName always returns the
 * constant "queryZeroFeeGathering".
 */
package com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryZeroFeeGatheringEntity extends Requestbody {
	private String loginID;//用户邮箱或手机号
	/**
	 * No allowed values are checked here; it is null until set.
	 */
	private String queryFlag;
	private final String functionName = "queryZeroFeeGathering";

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getQueryFlag() {
		return queryFlag;
	}

	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}
	
	public String getFunctionName(){
		return functionName;
	}
}
