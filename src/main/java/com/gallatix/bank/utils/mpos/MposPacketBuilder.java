/*
 * Assembles a device packet as one hex string. buildPacket records each input together with its
 * byte length into fields, calls computeMac to fill mac and macBlock, then joins the fields behind
 * the device type code and a body-length field. computeMac XOR-folds the concatenated card fields
 * in 16-digit blocks and passes that seed to PinManager.getPosMac. The static encryptPinBlock does
 * not touch instance state: it XORs the prefixed PIN with a PAN mask and DES-encrypts the result
 * under a key from desMacBlock. Every build overwrites the shared fields, so concurrent builds on
 * one instance would mix values.
 */
package com.gallatix.bank.utils.mpos;

import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.DesUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.mpos.factory.MposType;

public class MposPacketBuilder {
	private final String ivKey = "8765432187654321";

	private static final String HEX_KEY = "000102030405060708090a0b0c0d0e0f";// DEFAULT_MPOS_KEY

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getLengthField() {
		return lengthField;
	}

	public void setLengthField(String lengthField) {
		this.lengthField = lengthField;
	}

	public String getPanLength() {
		return panLength;
	}

	public void setPanLength(String panLength) {
		this.panLength = panLength;
	}

	public String getTrackLength() {
		return trackLength;
	}

	public void setTrackLength(String trackLength) {
		this.trackLength = trackLength;
	}

	public String getPinLength() {
		return pinLength;
	}

	public void setPinLength(String pinLength) {
		this.pinLength = pinLength;
	}

	public String getExpiryLength() {
		return expiryLength;
	}

	public void setExpiryLength(String expiryLength) {
		this.expiryLength = expiryLength;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getHashLength() {
		return hashLength;
	}

	public void setHashLength(String hashLength) {
		this.hashLength = hashLength;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getTrackData() {
		return trackData;
	}

	public void setTrackData(String trackData) {
		this.trackData = trackData;
	}

	public String getCardSequence() {
		return cardSequence;
	}

	public void setCardSequence(String cardSequence) {
		this.cardSequence = cardSequence;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getIcData() {
		return icData;
	}

	public void setIcData(String icData) {
		this.icData = icData;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getAmountBlock() {
		return amountBlock;
	}

	public void setAmountBlock(String amountBlock) {
		this.amountBlock = amountBlock;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getTrailerHash() {
		return trailerHash;
	}

	public void setTrailerHash(String trailerHash) {
		this.trailerHash = trailerHash;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMacBlock() {
		return macBlock;
	}

	public void setMacBlock(String macBlock) {
		this.macBlock = macBlock;
	}

	/**
	 * Prefix that buildIcField puts in front of a 16-digit IC value.
	 */
	String version = "B011";
	String deviceType;
	String lengthField;
	String panLength;
	String trackLength;
	String pinLength;
	String expiryLength;
	String typeCode;
	String hashLength;
	String cardNumber;
	String trackData;
	String cardSequence;
	String expiry;
	String icData;
	String hash;
	String amountBlock;
	String amount;
	String currency;
	String trailerHash;
	String mac;
	String macBlock;

	/**
	 * Byte length of a hex string as hex text: "1234ABCD" has 8 digits, so 4 goes to
	 * HexUtil.intToHex; a null argument throws NullPointerException, so every buildPacket input
	 * measured here must be non-null.
	 */
	private String hexLength(String hex) {
		return HexUtil.intToHex(hex.length() / 2);
	}

	/**
	 * Adds two leading zeros when intToHex returns fewer than four characters, so a two-digit
	 * result such as "3A" becomes "003A".
	 */
	private String paddedHexLength(String hex) {
		String length = HexUtil.intToHex(hex.length() / 2);
		if (length.length() < 4)
			length = "00" + length;
		return length;
	}

	/**
	 * Only a value of exactly 16 characters is expanded, to version + value + value (4 + 16 + 16 =
	 * 36 characters); any other length, including null, is returned unchanged.
	 */
	private String buildIcField(String rawIcData) {
		if (rawIcData != null && rawIcData.length() == 16) {
			return version + rawIcData + rawIcData;
		}
		return rawIcData;
	}

	/**
	 * Parameters map onto fields as follows: panSecond fills trackData, pin fills cardSequence,
	 * key fills expiry and randomKey becomes the IC field. The body is concatenated in the fixed
	 * order below, so reordering the assignments' concatenation changes the wire layout.
	 */
	public String buildPacket(MposType deviceType, String pan, String panSecond, String pin, String key, String randomKey, String hashData, String amount, String currency, String macBlock) {

		// A null device type keeps whatever deviceType was set earlier through setDeviceType or a
		// previous call.
		if (deviceType != null)
			this.deviceType = deviceType.getCode();
		this.panLength = hexLength(pan);
		this.trackLength = hexLength(panSecond);
		this.pinLength = hexLength(pin);
		this.expiryLength = hexLength(key);
		this.typeCode = "12";
		// hashData is measured after hex-encoding its default-charset bytes, so the length counts
		// those bytes: "AB" gives hex "4142" and length 2.
		this.hashLength = hexLength(HexUtil.bytesToHex(hashData.getBytes()));
		this.cardNumber = pan;
		this.trackData = panSecond;
		this.cardSequence = pin;
		this.expiry = key;
		this.icData = buildIcField(randomKey);
		this.hash = HexUtil.bytesToHex(hashData.getBytes());
		// The amount and currency text are treated as hex digits: a 12-digit amount plus a 3-digit
		// currency gives 15 / 2 = 7 by integer division.
		this.amountBlock = hexLength(amount + currency);
		this.amount = amount;
		this.currency = currency;
		// Only the first four characters of the macBlock parameter are hex-encoded into the
		// trailer, e.g. "ABCDEF" gives "ABCD" and then "41424344"; null gives an empty trailer,
		// whereas the body later appends the field macBlock that computeMac may overwrite.
		String trailer = macBlock;
		if (trailer != null && trailer.length() > 4) {
			trailer = trailer.substring(0, 4);
		}
		this.trailerHash = trailer != null ? HexUtil.bytesToHex(trailer.getBytes()) : "";
		// Must run after cardNumber through icData are assigned, because it reads them, and before
		// the body is joined, because it sets mac and macBlock.
		computeMac();
		String body = this.panLength + this.trackLength + this.pinLength + this.expiryLength + this.typeCode + this.hashLength + this.cardNumber + this.trackData + this.cardSequence + this.expiry + this.icData + this.hash + this.amountBlock + this.amount + this.currency + this.trailerHash + this.mac
				+ this.macBlock;
		// The length counts body bytes only, not the device type or the length field itself.
		String length = paddedHexLength(body);
		this.lengthField = length;
		String packet = this.deviceType + this.lengthField + body;
		return packet;
	}

	/**
	 * Takes the 12 digits before the last PAN digit and prefixes four zeros: a 16-digit PAN uses
	 * substring(3, 15). A null PAN or one shorter than 13 characters gives sixteen zeros.
	 */
	private static String maskPan(String pan) {
		if (pan != null && pan.length() >= 13) {
			String mid = pan.substring(pan.length() - 13, pan.length() - 1); 
			return "0000" + mid;
		}
		return "0000000000000000";
	}

	/**
	 * Concatenates card, track, sequence, expiry, amount, currency and IC fields, pads them to a
	 * 16-digit boundary, XOR-folds the blocks into a seed and passes it to PinManager.getPosMac; a
	 * null result leaves mac and macBlock at their previous values.
	 */
	public void computeMac() {
		String body = this.cardNumber + this.trackData + this.cardSequence + this.expiry + this.amount + this.currency + this.icData;
		String paddedBody = padToBlock(body);
		String macSeed = computeCbcMac(paddedBody);
		PinManager worker = new PinManager();
		EncryptResult r = worker.getPosMac(macSeed);
		if (r != null) {
			this.macBlock = r.getRandom();
			String mac = extractMac(r.getPinBlock());
			this.mac = mac;
		}
	}

	/**
	 * Keeps the first 8 digits of a 16-digit hex pin block; any other length, empty or null yields
	 * null.
	 */
	private String extractMac(String hex) {
		if (StringUtil.isNotEmpty(hex) && hex.length() == 16) {
			return hex.substring(0, 8);
		}
		return null;
	}

	/**
	 * Appends 16 zeros and cuts to the next multiple of 16 above the length: 20 characters give 2
	 * blocks (32), and exactly 16 still gains a full zero block (32).
	 */
	private String padToBlock(String data) {
		StringBuilder builder = new StringBuilder(data);
		builder.append("0000000000000000");
		int blocks = data.length() / 16 + 1;
		return builder.substring(0, blocks * 16);
	}

	// 将各16位块依次异或
	private String computeCbcMac(String data) {
		// Null, empty or non-multiple-of-16 input returns null; padToBlock output always passes
		// this check.
		if (!StringUtil.isNotEmpty(data) || data.length() % 16 != 0)
			return null;
		int blocks = data.length() / 16;
		if (blocks == 1)
			return data;
		String block = data.substring(0, 16);
		// Each later block is XORed into the running block, so three blocks b0, b1, b2 give
		// b0^b1^b2.
		for (int i = 0; i < blocks - 1; i++) {
			String next = data.substring((i + 1) * 16, (i + 2) * 16);
			block = xorHex(block, next);
		}
		return block;
	}

	/**
	 * Encrypts the data block with DES-ECB under the key, encrypts its bitwise complement the same
	 * way, and returns both results concatenated as hex.
	 */
	private static String desMacBlock(String key, String data) {
		byte[] keyBytes = HexUtil.hexToBytes(key);
		byte[] blockBytes = HexUtil.hexToBytes(data);
		byte[] first = DesUtils.encryptDesEcb(blockBytes, keyBytes);
		byte[] inverted = DesUtils.bitwiseNot(blockBytes);
		byte[] second = DesUtils.encryptDesEcb(inverted, keyBytes);
		byte[] mac = DesUtils.concatBytes(first, second);
		return HexUtil.bytesToHex(mac);
	}

	/**
	 * The caller's key is run through desMacBlock under the literal key to derive the DES key that
	 * encrypts the PIN-XOR-PAN-mask block.
	 */
	public static String encryptPinBlock(String pin, String key, String pan) {
		byte[] pinBytes = DesUtils.toPrefixedBytes(pin);
		String pinHex = HexUtil.bytesToHex(pinBytes);
		String mask = maskPan(pan);
		String xorHex = xorHex(pinHex, mask);
		String macBlock = desMacBlock("000102030405060708090a0b0c0d0e0f", key);
		byte[] keyBytes = HexUtil.hexToBytes(macBlock);
		byte[] xorBytes = HexUtil.hexToBytes(xorHex);
		byte[] encrypted = DesUtils.encryptDesEcb(xorBytes, keyBytes);
		return HexUtil.bytesToHex(encrypted);
	}

	/**
	 * Output length follows the left operand; a shorter right operand throws
	 * ArrayIndexOutOfBoundsException and extra right bytes are ignored, e.g. bytes 0x0F and 0xFF
	 * give 0xF0.
	 */
	private static String xorHex(String left, String right) {
		byte[] leftBytes = HexUtil.hexToBytes(left);
		byte[] rightBytes = HexUtil.hexToBytes(right);
		byte[] out = new byte[leftBytes.length];
		for (int i = 0; i < leftBytes.length; i++) {
			out[i] = (byte) (leftBytes[i] ^ rightBytes[i]);
		}
		return HexUtil.bytesToHex(out);
	}

}
