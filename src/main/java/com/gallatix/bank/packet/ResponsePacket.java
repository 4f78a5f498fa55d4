/*
 * Base for incoming packets. It stores the raw response text, and subclasses parse that text and
 * fill in the state, result and error fields.
 */
package com.gallatix.bank.packet;

public abstract class ResponsePacket extends BasePacket {

	protected String mResponseContent;

	/** 正常返回存储数据的格式为单个对象 */
	public static final int RETURN_SINGLE_MODEL = 1;

	/** 正确返回存储数据的格式为列表 */
	public static final int RETURN_LIST_MODEL = 2;

	protected boolean mState;

	protected String mResultData;

	/**
	 * Both start as empty strings, so getErrorInfo and getErrorCode return "" rather than null
	 * before any parsing has run.
	 */
	protected String mErrorInfo = "";

	protected String mErrorCode = "";

	public ResponsePacket(String mResponseContent) {
		this.mResponseContent = mResponseContent;
	}

	public abstract Object parseData();

	public String getmResponseContent() {
		return mResponseContent;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public String getErrorCode() {
		return mErrorCode;
	}
}
