/*
 * Holds what a payment result screen shows: a ResultStatus, a title, a subtitle and a detail text,
 * plus optional remark and extra strings. The three static factories fix the status to SUCESS,
 * FAIL or HAVEPROBLEM and fill in the three texts. Remark can only be set through its setter, and
 * extra through its setter or the five-argument constructor. Every field stays mutable after
 * construction, and the class is Serializable so an instance can be passed around as a whole.
 */
package com.gallatix.bank.module.pay.result;

import com.gallatix.bank.module.pay.PayResultActivity.ResultStatus;

import java.io.Serializable;

/**
 * 支付结果信息
 */
public class PayResultInfo implements Serializable{

	/**
	 * No constructor sets this field, so it stays null until setRemark is called.
	 */
	private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only the five-argument constructor or setExtra fills this; every other construction path
     * leaves it null.
     */
    private String extra;

	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	/**
	 * Leaves subtitle, detail, extra and remark null, so any code reading them must handle null.
	 */
	public PayResultInfo(ResultStatus status, String title) {
		this.status = status;
		this.title = title;
	}
	
	public PayResultInfo(ResultStatus status, String title, String subtitle, String detail) {
		this.status = status;
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;
	}

	public PayResultInfo(ResultStatus status, String title, String subtitle, String detail, String extra) {
		this.status = status;
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;
		this.extra = extra;
	}
	
	/**
	 * 创建一个成功的支付结果信息
	 * 
	 * @param title
	 * @param subtitle
	 * @param detail
	 * @return
	 */
	public static PayResultInfo createSuccess(String title, String subtitle, String detail) {
		// Goes through the four-argument constructor, so extra and remark stay null on the
		// returned object; the same holds for createFail and createProblem.
		return new PayResultInfo(ResultStatus.SUCESS, title, subtitle, detail);
	}
	
	/**
	 * 创建一个失败的支付结果信息
	 * 
	 * @param title
	 * @param subtitle
	 * @param detail
	 * @return
	 */
	public static PayResultInfo createFail(String title, String subtitle, String detail) {
		return new PayResultInfo(ResultStatus.FAIL, title, subtitle, detail);
	}	
	
	/**
	 * 创建一个有问题的支付结果信息
	 * 
	 * @param title
	 * @param subtitle
	 * @param detail
	 * @return
	 */
	public static PayResultInfo createProblem(String title, String subtitle, String detail) {
		return new PayResultInfo(ResultStatus.HAVEPROBLEM, title, subtitle, detail);
	}
	
	public ResultStatus getStatus() {
		return status;
	}
	
	public void setStatus(ResultStatus status) {
		this.status = status;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * 支付结果状态
	 */
	private ResultStatus status;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 详细说明
	 */
	private String detail;

}
