/*
 * Holds timing and sequence strings for a request or a result.
 */
package com.gallatix.bank.packet.model;

import com.gallatix.bank.entity.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampEntity extends BaseEntity {

	/** 生成请求报文的时间 */
	protected String timestamp;

	protected String formatted;

	/** 生成返回结果的时间 */
	protected String updateTime;

	protected String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	protected String sequence;

	public TimestampEntity(String createTime) {
		this.createTime = createTime;
	}

	public TimestampEntity() {

	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @return the sequence
	 */
	public String getSequence() {
		return sequence;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}


	/**
	 * Ignores any value passed to setTimestamp and formats the current time on every call, so two
	 * calls can return different values.
	 */
	public String getTimestamp() {

		return formatTimestamp();
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	private String formatTimestamp() {
		// Produces a 17-digit string in the default time zone: a four-digit year, then month, day,
		// 24-hour hour, minute and second at two digits each, then three-digit milliseconds.
		// Creating a new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
		return format.format(new Date());
	}

}
