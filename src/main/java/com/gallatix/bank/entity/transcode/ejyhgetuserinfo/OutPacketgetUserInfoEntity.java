/*
 * Request entity for the getUserInfo call, adding a numeric member code and the fixed function
 * name getUserInfo to what Requestbody holds.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetUserInfoEntity extends Requestbody{
	/**
	 * A primitive long, so it reads 0 when never set, not null.
	 */
	private long memberCode;
	
	public OutPacketgetUserInfoEntity(){
		
	}
	public long getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(long memberCode) {
		this.memberCode = memberCode;
	}
	private final String functionName = "getUserInfo" ;
	public String getFunctionName() {
		return functionName;
	}
}
