/*
 * Plain holder for one medal application record, filled and read through its accessors with no
 * conversion.
 */
package com.gallatix.bank.module.medalapply;

/**
 * 勋章申请历史的一条记录（applyQuery 返回的 applyHisList 的元素）
 */
public class MedalHistoryListBean {

	private String medalName;
	/**
	 * status and statusDesc are stored separately and independently; nothing here links one to the
	 * other.
	 */
	private String status;
	private String statusDesc;
	private String applyTime;
	private String auditTime;
	private String refReason;

	public String getMedalName() {
		return medalName;
	}

	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public String getRefReason() {
		return refReason;
	}

	public void setRefReason(String refReason) {
		this.refReason = refReason;
	}
}
