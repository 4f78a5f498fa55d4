/*
 * Extends Requestbody with an order number, a login ID and sendMoblie, and getFunctionName always
 * returns the constant "mposReceipt".
 */
package com.gallatix.bank.entity.transcode.ejyhmposreceipt;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketmposReceiptEntity extends Requestbody{
	private String
			orderNo,
			loginID,
			sendMoblie;//用户手机号
	/**
	 * Final and without a setter, so every instance reports the same name.
	 */
	private final String functionName = "mposReceipt";

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getSendMoblie() {
		return sendMoblie;
	}

	public void setSendMoblie(String sendMoblie) {
		this.sendMoblie = sendMoblie;
	}
	public String getFunctionName(){
		return functionName;
	}
}
