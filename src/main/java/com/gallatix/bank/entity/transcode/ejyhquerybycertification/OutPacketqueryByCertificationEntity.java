/*
 * Extends Requestbody with a single memberCode, and getFunctionName always returns the constant
 * "queryByCertification".
 */
package com.gallatix.bank.entity.transcode.ejyhquerybycertification;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryByCertificationEntity extends  Requestbody{
	/**
	 * A boxed Long, so it stays null until set.
	 */
	private Long memberCode;
	private final String functionName = "queryByCertification";

	public Long getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(Long memberCode) {
		this.memberCode = memberCode;
	}
	
	public String getFunctionName(){
		return functionName;
	}

}
