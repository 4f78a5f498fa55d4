/*
 * Request body for the appreciationInit function, adding a login ID and a transaction type to
 * Requestbody.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketappreciationInitEntity <br/> 
 *
 * 
 */
public class OutPacketappreciationInitEntity extends Requestbody{
	/**
	 * Final and without a setter, so getFunctionName yields appreciationInit for every instance.
	 */
	private final String functionName = "appreciationInit";
    private String loginID;
    private String transType;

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
