/*
 * Holds four status strings for a user, each with a plain getter and setter, and all null until
 * set.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserocrstate;

public class InPacketgetUserOcrStateBody  {
	/**
	 * These fields are Strings, not enums, so whatever value the sender supplies is kept as is,
	 * with no checking here.
	 */
	private String smrzStatus;
	private String xykStatus;
	private String psamStatus;
	private String cxkStatus;
	public String getCxkStatus() {
		return cxkStatus;
	}
	public void setCxkStatus(String cxkStatus) {
		this.cxkStatus = cxkStatus;
	}
	public String getPsamStatus() {
		return psamStatus;
	}
	public void setPsamStatus(String psamStatus) {
		this.psamStatus = psamStatus;
	}
	public String getSmrzStatus() {
		return smrzStatus;
	}
	public void setSmrzStatus(String smrzStatus) {
		this.smrzStatus = smrzStatus;
	}
	public String getXykStatus() {
		return xykStatus;
	}
	public void setXykStatus(String xykStatus) {
		this.xykStatus = xykStatus;
	}
}
