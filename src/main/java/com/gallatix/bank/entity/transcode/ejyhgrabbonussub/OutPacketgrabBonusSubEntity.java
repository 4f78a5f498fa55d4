/*
 * Request entity for grabBonusSub, adding a login id and a bonus password to what Requestbody
 * holds, and reporting the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgrabbonussub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgrabBonusSubEntity extends Requestbody{
	private String loginID;
	private String bonusPwd;
	
	public OutPacketgrabBonusSubEntity(){
		
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getBonusPwd() {
		return bonusPwd;
	}

	public void setBonusPwd(String bonusPwd) {
		this.bonusPwd = bonusPwd;
	}
	/**
	 * Final, set inline and without a setter, so it cannot change after construction.
	 */
	private final String functionName = "grabBonusSub" ;
	public String getFunctionName() {
		return functionName;
	}
}
