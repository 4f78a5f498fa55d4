/*
 * Base for outgoing packets. It keeps the parameter map and an optional PacketSign, and subclasses
 * turn them into the wire string through serialize.
 */
package com.gallatix.bank.packet;

import java.util.HashMap;

public abstract class RequestPacket extends BasePacket {

	public static final String OUT_PACKET_NAME = "OutPacket";

	public static final int TYPE_SINGLE = 1;

	public static final int TYPE_LIST = 2;

	/**
	 * Null when a constructor without a sign is used; serializers then emit the parameters alone.
	 */
	protected PacketSign sign;

	protected HashMap<String, Object> params;

	public RequestPacket(HashMap<String, Object> params) {
		this.params = params;
	}

	public RequestPacket(PacketSign sign, HashMap<String, Object> params) {
		this.sign = sign;
		this.params = params;
	}

	public RequestPacket(int pageId, long seqNo, HashMap<String, Object> params) {
		this.pageId = pageId;
		this.seqNo = seqNo;
		this.params = params;
	}

	public RequestPacket(int pageId, long seqNo, PacketSign sign, HashMap<String, Object> params) {
		this.pageId = pageId;
		this.seqNo = seqNo;
		this.params = params;
		this.sign = sign;
	}

	public abstract String serialize();

}
