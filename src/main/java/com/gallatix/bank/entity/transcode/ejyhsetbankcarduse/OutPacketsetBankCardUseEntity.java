/*
 * Request body extending Requestbody with login ID, card sequence and use type strings for
 * setBankCardUse.
 */
package com.gallatix.bank.entity.transcode.ejyhsetbankcarduse;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetBankCardUseEntity extends Requestbody {

	private final String functionName = "setBankCardUse";
	/**
	 * These three fields have no access modifier, so classes in this package can read or write
	 * them without going through the setters.
	 */
	String loginID;

	String  cardSeq      ;
	String  useType      ;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getCardSeq() {
		return cardSeq;
	}

	public void setCardSeq(String cardSeq) {
		this.cardSeq = cardSeq;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	public String getFunctionName() {
		return functionName;
	}
}
