/*
 * Request body extending Requestbody that carries a login ID and an application number under the
 * fixed function name repayment. Both strings stay null until set.
 */
package com.gallatix.bank.entity.transcode.ejyhrepayment;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketrepaymentEntity extends Requestbody {

	private final String functionName = "repayment";
	private String loginID;
	private String applyNo;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public String getFunctionName() {
		return functionName;
	}
}
