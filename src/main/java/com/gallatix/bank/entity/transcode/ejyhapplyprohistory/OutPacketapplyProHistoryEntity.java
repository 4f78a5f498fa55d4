/*
 * Request body for the applyProHistory function, carrying a login ID and an application number on
 * top of whatever Requestbody holds.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketapplyProHistoryEntity <br/> 
 * Reason: 产品历史 请求的业务报文<br/> 
 *
 * 
 */
public class OutPacketapplyProHistoryEntity extends Requestbody{
	 /**
	  * Final with no setter, so every instance reports applyProHistory through getFunctionName.
	  */
	 private final String functionName = "applyProHistory";
	 	private String loginID;
 	    private String applyNo;

		public String getLoginID() {
			return loginID;
		}

		public void setLoginID(String loginID) {
			this.loginID = loginID;
		}

		public String getApplyNo() {
			return applyNo;
		}

		public void setApplyNo(String applyNo) {
			this.applyNo = applyNo;
		}

		public String getFunctionName() {
			return functionName;
		}
 	    
 	    
}
