/*
 * Request body for the delOrder function, sending an order number, a delete type and a login ID
 * alongside Requestbody's contents.
 */
package com.gallatix.bank.entity.transcode.ejyhdelorder;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketdelOrderEntity <br/> 
 *
 * 
 */
public class OutPacketdelOrderEntity extends Requestbody{


    private String orderNo;
    
	/**
	 * Passed through as given; this class does not check which values are accepted.
	 */
	private String delType;

	public String getDelType() {
		return delType;
	}

	public void setDelType(String delType) {
		this.delType = delType;
	}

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
     * Final, so getFunctionName always returns delOrder.
     */
    private final String functionName = "delOrder";

	public String getFunctionName() {
		return functionName;
	}
}
