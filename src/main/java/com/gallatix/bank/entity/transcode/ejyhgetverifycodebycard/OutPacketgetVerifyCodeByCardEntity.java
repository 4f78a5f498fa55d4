/*
 * Request entity for getVerifyCodeByCard, extending Requestbody. It carries card details, holder
 * identity, a reserved mobile number and bill, payer and fee-type fields, all as Strings, plus the
 * fixed function name. It only stores values through getters and setters and checks none of them.
 */
package com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetVerifyCodeByCardEntity extends Requestbody {
	/**
	 * All eleven fields default to null, and this class requires none of them, so callers must
	 * fill whichever ones the call needs.
	 */
	private String cardSeq;
	private String cardNo;
	private String orgNo;
	private String cardHolder;
	private String identity;
	/**
	 * A plain String stored without any format check, so whatever the caller passes is kept
	 * unchanged.
	 */
	private String validate;
	private String cvv2;
	private String reservedMobile;
	private String billNo;
	private String payerCode;
	private String feeType;

	public String getCardSeq() {
		return cardSeq;
	}

	public void setCardSeq(String cardSeq) {
		this.cardSeq = cardSeq;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public String getReservedMobile() {
		return reservedMobile;
	}

	public void setReservedMobile(String reservedMobile) {
		this.reservedMobile = reservedMobile;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPayerCode() {
		return payerCode;
	}

	public void setPayerCode(String payerCode) {
		this.payerCode = payerCode;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public OutPacketgetVerifyCodeByCardEntity() {

	}

	/**
	 * Final and set inline with no setter, so every instance reports getVerifyCodeByCard.
	 */
	private final String functionName = "getVerifyCodeByCard";

	public String getFunctionName() {
		return functionName;
	}
}
