/*
 * Request body for the delBankCard function, carrying a login ID and a card sequence value.
 */
package com.gallatix.bank.entity.transcode.ejyhdelbankcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketdelBankCardEntity <br/> 
 *
 * 
 */
public class OutPacketdelBankCardEntity  extends Requestbody{
	  /**
	   * These two fields have no access modifier, so classes in the same package can read and
	   * write them without the accessors.
	   */
	  String loginID;
	  String cardSeq;
	//业务功能名
	private final String functionName = "delBankCard";
	
	public  String getLoginID() {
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
	
	
	public String getFunctionName() {
		return functionName;
	}
	
	
}
