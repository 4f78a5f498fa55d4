/*
 * Request body extending Requestbody that names removeSpecialLoginWay and carries one numeric
 * member code.
 */
package com.gallatix.bank.entity.transcode.ejyhremovespecialloginway;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketremoveSpecialLoginWayEntity extends Requestbody {

	private final String functionName = "removeSpecialLoginWay";
	/**
	 * A primitive long, so if never set it reads as 0, not null.
	 */
	private long memberCode;

	public long getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(long memberCode) {
		this.memberCode = memberCode;
	}

	public String getFunctionName() {
		return functionName;
	}
}
