/*
 * Request body for the applyProSub function: it extends Requestbody with a login ID, product
 * number, amount, arrival type, arrival account and account password. Each is kept as a plain
 * string and is read or written only through its getter and setter.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprosub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketapplyProSubEntity <br/> 
 *
 * 
 */
public class OutPacketapplyProSubEntity extends Requestbody{
	private final String functionName = "applyProSub";
	 	private String loginID;
	    private String productNo;
	    /**
	     * Held exactly as the string passed in; unlike the amounts in InPacketcashierBody, no
	     * MoneyUtil conversion is applied here.
	     */
	    private String applyAmount;
	    private String arriveType;
	    private String arriveAcct;
	    private String acctPwd;
		public String getLoginID() {
			return loginID;
		}
		public void setLoginID(String loginID) {
			this.loginID = loginID;
		}
		public String getProductNo() {
			return productNo;
		}
		public void setProductNo(String productNo) {
			this.productNo = productNo;
		}
		public String getApplyAmount() {
			return applyAmount;
		}
		public void setApplyAmount(String applyAmount) {
			this.applyAmount = applyAmount;
		}
		public String getArriveType() {
			return arriveType;
		}
		public void setArriveType(String arriveType) {
			this.arriveType = arriveType;
		}
		public String getArriveAcct() {
			return arriveAcct;
		}
		public void setArriveAcct(String arriveAcct) {
			this.arriveAcct = arriveAcct;
		}
		public String getAcctPwd() {
			return acctPwd;
		}
		public void setAcctPwd(String acctPwd) {
			this.acctPwd = acctPwd;
		}
		/**
		 * Returns the fixed name applyProSub; there is no setter to change it.
		 */
		public String getFunctionName() {
			return functionName;
		}
	    
	    
	    
}
