/*
 * Holds one error-table entry (its message text, code and processType, all strings), either read
 * from a JSON object or set through setters.
 */
package com.gallatix.bank.error;

import org.json.JSONObject;

/**
 * @ClassName: ErrorInfo 
 * @Description: 返回码错误码实体数据
 *
 */
public class ErrorInfo {
	private String errorInfo;
	private String errorCode;
	private String processType;

	public ErrorInfo() {

	}
	/**
	 * optString yields an empty string for a missing key, so fields built this way are not null.
	 */
	public ErrorInfo(JSONObject jsonObject){
		this.errorInfo=jsonObject.optString("errorInfo");
		this.errorCode=jsonObject.optString("errorCode");
		this.processType=jsonObject.optString("processType");
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getProcessType() {
		return processType;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}

}
