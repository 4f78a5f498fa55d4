/*
 * Request body for the addCertification call: it gathers identity details, a location description
 * and a phone number, plus an authentication channel, all as strings. Every field is null until a
 * setter runs, and nothing here checks formats or links one field to another. getFunctionName
 * returns the constant function name, so the request layer can route the body.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcertification;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddCertificationEntity extends Requestbody {
	private final String functionName = "addCertification";
	private String loginID; // 用户id
	private String realName; // 真实姓名
	private String identyCode; // 身份证号
	private String identyExpire; // 身份证过期日期
	private String contactInfo; // 发卡地
	/**
	 * Opaque string passed through as given; this class neither reads nor builds it.
	 */
	private String delta;

	//位置信息
	private String locateSource;//位置来源
	/**
	 * Coordinates travel as one string; this class does not split, parse or check it.
	 */
	private String coord;//坐标串
	private String province;//省
	private String city;//城市
	private String zone;//县域

	private String address;//具体位置

	private String contactNum;//手机号

	/**
	 * These accessors appear before the field they use, which Java allows because field order does
	 * not matter to methods.
	 */
	public String getAuthChannel() {
		return authChannel;
	}

	public void setAuthChannel(String authChannel) {
		this.authChannel = authChannel;
	}

	private String authChannel;//鉴权渠道


	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public String getCoord() {
		return coord;
	}

	public void setCoord(String coord) {
		this.coord = coord;
	}

	public String getLocateSource() {
		return locateSource;
	}

	public void setLocateSource(String locateSource) {
		this.locateSource = locateSource;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdentyCode() {
		return identyCode;
	}

	public void setIdentyCode(String identyCode) {
		this.identyCode = identyCode;
	}

	public String getIdentyExpire() {
		return identyExpire;
	}

	public void setIdentyExpire(String identyExpire) {
		this.identyExpire = identyExpire;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public String getFunctionName() {
		return functionName;
	}

}
