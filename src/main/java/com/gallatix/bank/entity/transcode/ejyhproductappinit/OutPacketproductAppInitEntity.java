/*
 * Extends Requestbody with a product number and a login ID, both null until set, and
 * getFunctionName always returns the constant "productAppInit".
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketproductAppInitEntity extends Requestbody {
	private String productNo;
	private String loginID;//用户邮箱或手机号
	/**
	 * Fixed for the class, since there is no setter.
	 */
	private final String functionName = "productAppInit";

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}
	
	public String getFunctionName(){
		return functionName;
	}

}
