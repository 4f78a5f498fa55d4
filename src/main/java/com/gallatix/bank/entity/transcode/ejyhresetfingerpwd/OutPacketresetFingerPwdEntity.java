/*
 * Request body extending Requestbody that pairs a login ID with a finger password string under the
 * fixed function name resetFingerPwd.
 */
package com.gallatix.bank.entity.transcode.ejyhresetfingerpwd;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketresetFingerPwdEntity extends Requestbody {

	private final String functionName = "resetFingerPwd";
	private String loginID;
	/**
	 * Stored and returned as given, with no check or transformation applied here.
	 */
	private String fingerPwd;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getFingerPwd() {
		return fingerPwd;
	}

	public void setFingerPwd(String fingerPwd) {
		this.fingerPwd = fingerPwd;
	}

	public String getFunctionName() {
		return functionName;
	}
}
