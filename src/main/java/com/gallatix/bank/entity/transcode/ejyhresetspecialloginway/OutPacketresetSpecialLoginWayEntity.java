/*
 * Request body extending Requestbody for resetSpecialLoginWay, carrying a numeric member code, a
 * type string and a finger password string. The getters hand back whatever the setters stored.
 */
package com.gallatix.bank.entity.transcode.ejyhresetspecialloginway;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketresetSpecialLoginWayEntity extends Requestbody {

	private final String functionName = "resetSpecialLoginWay";
	/**
	 * Primitive long, so an instance built without calling the setter sends 0.
	 */
	private long memberCode;
	private String type;
	private String fingerPwd;

	public long getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(long memberCode) {
		this.memberCode = memberCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
