/*
 * Extends Requestbody with a login ID, jsJumpIn and fid, and getFunctionName always returns the
 * constant "quickReceiveInit".
 */
package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketquickReceiveInitEntity extends Requestbody {
    private String loginID;//用户邮箱或手机号
    /**
     * No values are checked; like the other fields, it stays null until its setter is called.
     */
    private String jsJumpIn;
    private final String functionName = "quickReceiveInit";
	private String fid;//查询商家fid   fId
	public String getJsJumpIn() {
		return jsJumpIn;
	}

	public void setJsJumpIn(String jsJumpIn) {
		this.jsJumpIn = jsJumpIn;
	}
	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
	
	public String getFunctionName(){
		return functionName;
	}
}
