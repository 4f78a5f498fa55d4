/*
 * Request body extending Requestbody for syncMerchant that carries a member code, PSAM number, fee
 * type, MCC id, amount and an isUpVip flag, all as strings.
 */
package com.gallatix.bank.entity.transcode.ejyhsyncmerchant;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsyncMerchantEntity extends Requestbody {

	private final String functionName = "syncMerchant";
	private String memberCode;
	private String psamNo;
	private String feeType;
	private String mccId;
	/**
	 * Kept as a string, so no numeric parsing or range check happens in this class.
	 */
	private String amount;
	/**
	 * Also a string rather than a boolean, so any text value can be set.
	 */
	private String isUpVip;

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public void setPsamNo(String psamNo) {
		this.psamNo = psamNo;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getMccId() {
		return mccId;
	}

	public void setMccId(String mccId) {
		this.mccId = mccId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsUpVip() {
		return isUpVip;
	}

	public void setIsUpVip(String isUpVip) {
		this.isUpVip = isUpVip;
	}

	public String getFunctionName() {
		return functionName;
	}
}
