/*
 * Holds one chat message: its body, extra data, optional timestamp and an optional ID built from
 * the timestamp plus a random UUID. It also carries a resend counter that Java serialization
 * skips, so the counter restarts at 0 after deserialization.
 */
package com.pelnoren.im.message;

import com.pelnoren.sdk.util.GsonHelper;

import java.io.Serializable;

public class Message2 implements  Serializable{

	/** 序列化ID */
	private static final long serialVersionUID = 7081488847898031446L;
	/** 内置参数：重发次数 **/
	protected transient int retryCount = 0;

	/**
     * 客户端=消息ID的格式：当前时间戳+uuid
     * 消息ID是时间戳和uuid的串联（中间用连字符），即：“1516328559904-bf786ac3-bdf1-44af-b23b-bdc8a8d429ba”；
     */
	private String messageId;
	/**
	 * 消息内容
	 */
	private String body;
	/**
	 * 是否需要生成messageId
	 */
	private Boolean needsId;

	/**
	 * 消息时间戳
	 */
	private Long timestamp;

	/**
	 * 额外数据
	 */
	private String extra;

	/**
	 * 
	 * 构造函数
	 */
	private Message2() {
	}

	/**
	 * needsId is unboxed, so it must not be null; when true, messageId joins timestamp and a
	 * random UUID, e.g. timestamp 1000 gives "1000-" followed by the UUID, and a null timestamp
	 * gives "null-" followed by it.
	 */
	public Message2(Boolean needsId, Long timestamp, String body, String extra) {
		if (needsId) {
			this.messageId = timestamp + "-" + java.util.UUID.randomUUID().toString();
		}
		this.body = body;
		this.needsId = needsId;
		this.timestamp = timestamp;
		this.extra = extra;
	}
	
	/**
	 * Builds a message with no ID and no timestamp.
	 */
	public Message2(String body, String extra) {
		this(false, null, body, extra);
	}

	/**
	 * Always generates an ID from the given timestamp.
	 */
	public Message2(String body, Long timestamp, String extra) {
		this(true, timestamp, body, extra);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Boolean getNeedsId() {
		return needsId;
	}

	public void setNeedsId(Boolean needsId) {
		this.needsId = needsId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
    public int getRetryCount() {
 		return retryCount;
 	}

 	public void setRetryCount(int retryCount) {
 		this.retryCount = retryCount;
 	}

	@Override
	public String toString() {
		return GsonHelper.toJson(this);
	}

	/**
	 * 将重发次数加1
	 */
	public void incrementRetryCount() {
		this.retryCount++;
	}
	
	@Override
	public Object clone() {
		// The copy goes through the main constructor, so a new UUID is drawn, any messageId set
		// through setMessageId is not carried over, and retryCount restarts at 0.
		return new Message2(this.needsId, this.timestamp, this.body, this.extra);
	}
	
    /** 生成并打印UUID*/
	public static void printRandomUuid(String[] args) {
        java.util.UUID uuid = java.util.UUID.randomUUID();
 
        System.out.println(uuid.toString());
    }
}
