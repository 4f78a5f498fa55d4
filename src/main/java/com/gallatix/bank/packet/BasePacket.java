/*
 * Holds the page id and sequence number shared by request and response packets; the RequestPacket
 * constructors can set both.
 */
package com.gallatix.bank.packet;

public abstract class BasePacket {

	protected int pageId;

	protected long seqNo;

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}

}
