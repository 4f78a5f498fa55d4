/*
 * Holds the parameters of a reader key request and turns them into an XML message through
 * MposBuilder.buildXmlMessage. Request and response data arrive either as byte arrays (first
 * constructor) or as hex strings (second). buildRequest prefers the bytes, converting them with
 * Util.BinToHex, then falls back to the hex strings, then to empty text. Before building, it
 * normalises the amount, recomputes bodyLength from keyData and slices keyData into header, body
 * and footer segments by byte length. The device type stays MposType.Aishua_5 unless setDeviceType
 * is called first.
 */
package com.gallatix.bank.utils.mpos;

import com.itron.android.ftf.Util;
import com.gallatix.bank.state.StateHolder;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;

public class MposRequest {

	protected String transCode;
	protected String cardNumber;
	protected String keyData;
	protected int headerLength;
	protected int bodyLength;
	protected int footerLength;
	protected String merchantCode;
	protected String terminalCode;
	protected String reserved;
	protected String messageId;
	protected String dateTime;
	protected String serialNo;
	protected int maxLength;
	protected byte[] requestBytes;
	protected byte[] responseBytes;
	/**
	 * Private, so a subclass overriding isEncrypted does not change what buildRequest passes on,
	 * because buildRequest reads this field directly.
	 */
	private boolean encrypted;
	protected String requestHex;
	protected String responseHex;
	private MposType deviceType = MposType.Aishua_5;

	public MposRequest(String transCode, String cardNumber, String keyData, int headerLength, int bodyLength, int footerLength, String merchantCode, String terminalCode, String messageId,
			String dateTime, String serialNo, String reserved, int maxLength, byte[] requestBytes, byte[] responseBytes, boolean encrypted)

	{
		this.transCode = transCode;
		this.cardNumber = cardNumber;
		this.keyData = keyData;
		this.headerLength = headerLength;
		this.bodyLength = bodyLength;
		this.footerLength = footerLength;
		this.merchantCode = merchantCode;
		this.terminalCode = terminalCode;
		this.messageId = messageId;
		this.dateTime = dateTime;
		this.serialNo = serialNo;
		this.reserved = reserved;
		this.maxLength = maxLength;
		this.requestBytes = requestBytes;
		this.responseBytes = responseBytes;
		this.encrypted = encrypted;
	}

	/**
	 * The string arguments go into requestHex and responseHex while the byte-array fields stay
	 * null, so buildRequest uses these strings; withDetermine only marks this overload.
	 */
	public MposRequest(String transCode, String cardNumber, String keyData, int headerLength, int bodyLength, int footerLength, String merchantCode, String terminalCode, String messageId,
			String dateTime, String serialNo, String reserved, int maxLength, String requestBytes, String responseBytes, boolean encrypted, boolean withDetermine)

	{
		this.transCode = transCode;
		this.cardNumber = cardNumber;
		this.keyData = keyData;
		this.headerLength = headerLength;
		this.bodyLength = bodyLength;
		this.footerLength = footerLength;
		this.merchantCode = merchantCode;
		this.terminalCode = terminalCode;
		this.messageId = messageId;
		this.dateTime = dateTime;
		this.serialNo = serialNo;
		this.reserved = reserved;
		this.maxLength = maxLength;
		this.requestHex = requestBytes;
		this.responseHex = responseBytes;
		this.encrypted = encrypted;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getKeyData() {
		return this.keyData;
	}

	public void setKeyData(String keyData) {
		this.keyData = keyData;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public int getFooterLength() {
		return footerLength;
	}

	public void setFooterLength(int footerLength) {
		this.footerLength = footerLength;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getReserved() {
		return reserved;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public byte[] getRequestBytes() {
		return requestBytes;
	}

	public void setRequestBytes(byte[] requestBytes) {
		this.requestBytes = requestBytes;
	}

	public String getRequestHex() {
		return requestHex;
	}

	public void setRequestHex(String requestHex) {
		this.requestHex = requestHex;
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}

	public String getResponseHex() {
		return responseHex;
	}

	public void setResponseHex(String responseHex) {
		this.responseHex = responseHex;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setDeviceType(MposType type) {
		this.deviceType = type;
	}

	/**
	 * The cardNumber parameter shadows the field, so the value passed in reaches the XML;
	 * condensateData and entryData are blanked when StateHolder reports enabled.
	 */
	public String buildRequest(int transType, String amount, String extraData, String cardNumber, String condensateData, String entryData) {
		String requestString = "";
		String responseString = "";
		if (requestBytes != null) {
			requestString = Util.BinToHex(requestBytes, 0, requestBytes.length);
		} else if(requestHex!=null){
			requestString=requestHex;
		}
		if (responseBytes != null) {
			responseString = Util.BinToHex(responseBytes, 0, responseBytes.length);
		} else if(responseHex!=null){
			responseString=responseHex;
		}
		MposBuilder builder = new MposBuilder(deviceType);
		String targetAmount = "";
		// Type 0 sends an empty amount; otherwise every decimal point is removed and the text is
		// left-padded with zeros to 12 digits: "12.50" becomes "000000001250" and "100" becomes
		// "000000000100". Longer values are not cut, and a null amount with a nonzero type throws
		// NullPointerException.
		if (transType == 0) {
			targetAmount = "";
		} else if (amount.contains(".") && transType!=0) {
			targetAmount = amount.replace(".", "");
			while (targetAmount.length() < 12) {
				targetAmount = "0" + targetAmount;
			}
		} else {
			targetAmount = amount;
			while (targetAmount.length() < 12) {
				targetAmount = "0" + targetAmount;
			}
		}
		// Must run before the slicing, because the body segment's end depends on the recomputed
		// bodyLength.
		updateBodyLength();
		LogFactory.e("getXmlString", "amount=" + targetAmount);

		// Lengths are in bytes and are doubled to index hex digits: header 2, body 24 and footer 4
		// take digits 0 to 4, 4 to 52 and 52 to 60. keyData must hold at least that many digits,
		// and must not be null, or this throws.
		String keyHeader = keyData.substring(0, headerLength * 2);
		String keyBody = keyData.substring(headerLength * 2, (headerLength + bodyLength) * 2);
		String keyFooter = keyData.substring((headerLength + bodyLength) * 2, (headerLength + bodyLength + footerLength) * 2);

		if (StateHolder.getInstance().getEnabled()) {
			condensateData = "";
			entryData = "";
		}
		return builder.buildXmlMessage(transType, terminalCode, targetAmount, extraData,requestString, keyHeader, keyBody, keyFooter, "156", responseString, merchantCode, cardNumber, condensateData,
				entryData, dateTime, encrypted);
	}

	/**
	 * Sets the body to whatever keyData holds beyond header and footer, capped at 24 bytes: with
	 * header 2 and footer 4, a 60-digit key leaves 60 − 12 = 48 digits, so 24, and a 40-digit key
	 * leaves 28 digits, so 14. A null keyData keeps the constructed bodyLength.
	 */
	private void updateBodyLength() {
		if(keyData!=null){
			int bodyHexLength = keyData.length() - (headerLength + footerLength) * 2;
			if (bodyHexLength >= 48) {
				bodyLength = 24;
			} else {
				bodyLength = bodyHexLength / 2;
			}
		}
	}

}
