/*
 * Request body for the cashier function, sending an order number and login ID along with
 * Requestbody's contents.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketcashierEntity <br/> 
 *
 * 
 */
public class OutPacketcashierEntity extends Requestbody{

    private String orderNo;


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

	private String loginID;
    /**
     * Declared last, but final and set when the object is created, so getFunctionName always
     * returns cashier.
     */
    private final String functionName = "cashier";

	public String getFunctionName() {
		return functionName;
	}
}
