/*
 * Extends the base request with card data, signature data and extra data strings plus its own
 * encryption flag. Its buildRequest forwards the stored strings to the base class's six-argument
 * buildRequest, so callers only pass the transaction type, amount and extra data. Each constructor
 * hands every shared value to the matching superclass constructor (byte-array or hex-string form)
 * and then sets the three strings and the flag locally.
 */
package com.gallatix.bank.utils.mpos;

public class MposExtendedRequest extends MposRequest {

	String cardData;
	String signatureData;
	String extraData;
	/**
	 * Backs the overridden isEncrypted/setEncrypted; the constructors set both this and the
	 * superclass's private flag, but a later setEncrypted changes only this copy, while the base
	 * buildRequest reads its own field directly.
	 */
	boolean encryptedFlag;

	@Override
	public boolean isEncrypted() {
		return encryptedFlag;
	}

	@Override
	public void setEncrypted(boolean encrypted) {
		this.encryptedFlag = encrypted;
	}

	public String getCardData() {
		return cardData;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public String getSignatureData() {
		return signatureData;
	}

	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public MposExtendedRequest(String transCode, String cardNumber, String keyData, int headerLength, int bodyLength, int footerLength, String merchantCode, String terminalCode, String messageId,
			String dateTime, String serialNo, String reserved, int maxLength, byte[] requestBytes, byte[] responseBytes, String cardData, String signatureData, String extraData, boolean encrypted) {

		super(transCode, cardNumber, keyData, headerLength, bodyLength, footerLength, merchantCode, terminalCode, messageId, dateTime, serialNo, reserved, maxLength, requestBytes, responseBytes,
				encrypted);

		this.cardData = cardData;
		this.signatureData = signatureData;
		this.extraData = extraData;
		this.encryptedFlag = encrypted;
	}

	/**
	 * The extra boolean only selects the superclass overload that keeps request and response as
	 * hex strings in requestHex/responseHex instead of byte arrays.
	 */
	public MposExtendedRequest(String transCode, String cardNumber, String keyData, int headerLength, int bodyLength, int footerLength, String merchantCode, String terminalCode, String messageId,
			String dateTime, String serialNo, String reserved, int maxLength, String requestBytes, String responseBytes, String cardData, String signatureData, String extraData, boolean encrypted,
			boolean withDetermine) {

		super(transCode, cardNumber, keyData, headerLength, bodyLength, footerLength, merchantCode, terminalCode, messageId, dateTime, serialNo, reserved, maxLength, requestBytes, responseBytes,
				encrypted, withDetermine);

		this.cardData = cardData;
		this.signatureData = signatureData;
		this.extraData = extraData;
		this.encryptedFlag = encrypted;
	}

	/**
	 * The extraData parameter, not the field, becomes the base extraData argument; the stored
	 * cardData and signatureData become the condensate and entry data, which the base method
	 * blanks when StateHolder reports enabled.
	 */
	public String buildRequest(int transType, String amount, String extraData) {
		return super.buildRequest(transType, amount, extraData, cardNumber, cardData, signatureData);
	}
}
