/*
 * Response body holding a member code and a VIP end time, both as Strings, each with a plain
 * getter and setter.
 */
package com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod;

import java.io.Serializable;

public class InPacketgetVipValidityPeriodBody implements Serializable {
	private String memberCode;
	/**
	 * A raw String, so no date parsing or comparison happens here.
	 */
	private String vipEndTime;
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getVipEndTime() {
		return vipEndTime;
	}
	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}
}
