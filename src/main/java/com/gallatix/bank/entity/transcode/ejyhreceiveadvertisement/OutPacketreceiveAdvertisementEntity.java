/*
 * Carries an advertisement id, a login ID and a member code, all strings, for a request tagged
 * with the fixed function name receiveAdvertisement. Nothing here validates them, so unset fields
 * stay null.
 */
package com.gallatix.bank.entity.transcode.ejyhreceiveadvertisement;

public class OutPacketreceiveAdvertisementEntity {

	/**
	 * Final and exposed only through a getter.
	 */
	private final String functionName = "receiveAdvertisement";
	private String advertisementId;
	private String loginID;
	private String memberCode;

	public String getAdvertisementId() {
		return advertisementId;
	}

	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getFunctionName() {
		return functionName;
	}
}
