/*
 * Request body extending Requestbody that carries a login id and a PSAM code string under the
 * fixed function name setDefaultDevice.
 */
package com.gallatix.bank.entity.transcode.ejyhsetdefaultdevice;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetDefaultDeviceEntity extends Requestbody {

	private final String functionName = "setDefaultDevice";
	/**
	 * Spelled loginId here, unlike loginID in several sibling request bodies, so the accessor
	 * names differ as well.
	 */
	private String loginId;
	private String psamCode;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPsamCode() {
		return psamCode;
	}

	public void setPsamCode(String psamCode) {
		this.psamCode = psamCode;
	}

	public String getFunctionName() {
		return functionName;
	}
}
