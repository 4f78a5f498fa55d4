/*
 * Serializable response body with a login id, a ykh id, an int status, a URL and a point value,
 * each exposed through a plain getter and setter.
 */
package com.gallatix.bank.entity.transcode.ejyhgetykhuserinf;

import java.io.Serializable;

public class InPacketgetYKHUserInfBody implements Serializable {
	private String loginId;
	private String ykhId;
	/**
	 * A primitive int, so it reads 0 when never set, not null.
	 */
	private int    status;
	private String ykhUrl;
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getYkhId() {
		return ykhId;
	}
	public void setYkhId(String ykhId) {
		this.ykhId = ykhId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getYkhUrl() {
		return ykhUrl;
	}
	public void setYkhUrl(String ykhUrl) {
		this.ykhUrl = ykhUrl;
	}
	/**
	 * Kept as a String, so any arithmetic on it needs an explicit parse.
	 */
	private String point;
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
}
