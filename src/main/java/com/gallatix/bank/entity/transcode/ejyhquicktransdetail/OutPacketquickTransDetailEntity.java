/*
 * Carries a bill number and member code for a request whose function name is fixed at
 * quickTransDetail.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransdetail;

public class OutPacketquickTransDetailEntity {

	/**
	 * No setter exists, so every instance reports this name.
	 */
	private final String functionName = "quickTransDetail";
	private String billNo;
	private String memberCode;

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getFunctionName() {
		return functionName;
	}
}
