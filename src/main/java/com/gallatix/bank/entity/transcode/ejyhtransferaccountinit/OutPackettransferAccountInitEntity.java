/*
 * Request body extending Requestbody for transferAccountInit, carrying a login ID and a
 * transaction type string.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccountinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;
import com.gallatix.bank.module.paycheckout.model.PayType;

public class OutPackettransferAccountInitEntity extends Requestbody {

	private final String functionName = "transferAccountInit";
	private  String loginID;
	/**
	 * Each new instance starts with the code of PayType.DDF17. setTransType replaces it and
	 * accepts null as well.
	 */
	private String transType = PayType.DDF17.getCode();

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getFunctionName() {
		return functionName;
	}
}
