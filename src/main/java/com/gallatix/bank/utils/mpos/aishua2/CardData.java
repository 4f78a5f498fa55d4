/*
 * Holds one card read reported by the reader and turns it into a request message. The stored data
 * includes encrypted track data as a hex string, per-track byte lengths, masked and clear PAN,
 * serial number and chip data. buildXmlString formats the amount, recomputes the track 2 length
 * and slices the hex track string into three tracks. It then hands everything, with the caller's
 * terminal values, to an MposBuilder chosen by productType. Call setProductType before
 * buildXmlString if the reader model should differ from the default.
 */
package com.gallatix.bank.utils.mpos.aishua2;

import com.itron.android.ftf.Util;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.MposBuilder;
import com.gallatix.bank.utils.mpos.factory.MposType;

public class CardData {
    /**
     * Selects the MposBuilder variant used in buildXmlString; it stays the i21v model unless
     * setProductType changes it.
     */
    private MposType productType = MposType.Aishua_i21v;

    protected String formatId;
    protected String ksn;
    protected String encTracks;
    /**
     * Track lengths count bytes, so each covers twice as many hex characters in encTracks;
     * buildXmlString recomputes track2Length before it is used.
     */
    protected int track1Length;
    protected int track2Length;
    protected int track3Length;
    protected String randomNumber;
    protected String maskedPan;

    protected String pan;
    protected String expiryDate;
    protected String cardHolderName;
    protected String mac;
    protected int cardType;

    /**
     * Raw bytes; buildXmlString hex-encodes both and sends an empty string when either is null.
     */
    protected byte[] cardSerialNo;
    protected byte[] ic55Data;

    public CardData(String formatID, String ksn, String encTracks,
                    int track1Length,
                    int track2Length, int track3Length, String randomNumber,
                    String maskedPAN, String pan, String expiryDate,
                    String cardHolderName, String mac, int cardType,
                    byte[] cardSeriNo, byte[] ic55Data) {
        this.formatId = formatID;
        this.ksn = ksn;
        this.encTracks = encTracks;
        this.track1Length = track1Length;
        this.track2Length = track2Length;
        this.track3Length = track3Length;
        this.randomNumber = randomNumber;
        this.maskedPan = maskedPAN;
        this.pan = pan;
        this.expiryDate = expiryDate;
        this.cardHolderName = cardHolderName;
        this.mac = mac;
        this.cardType = cardType;
        this.cardSerialNo = cardSeriNo;
        this.ic55Data = ic55Data;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getEncTracks() {
        return encTracks;
    }

    public void setEncTracks(String encTracks) {
        this.encTracks = encTracks;
    }

    public int getTrack1Length() {
        return track1Length;
    }

    public void setTrack1Length(int track1Length) {
        this.track1Length = track1Length;
    }

    public int getTrack2Length() {
        return track2Length;
    }

    public void setTrack2Length(int track2Length) {
        this.track2Length = track2Length;
    }

    public int getTrack3Length() {
        return track3Length;
    }

    public void setTrack3Length(int track3Length) {
        this.track3Length = track3Length;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public byte[] getCardSerialNo() {
        return cardSerialNo;
    }

    public void setCardSerialNo(byte[] cardSerialNo) {
        this.cardSerialNo = cardSerialNo;
    }

    public byte[] getIc55Data() {
        return ic55Data;
    }

    public void setIc55Data(byte[] ic55Data) {
        this.ic55Data = ic55Data;
    }

    public void setProductType(MposType productType) {
        this.productType = productType;
    }

    /**
     * The pin argument carries the amount to be formatted, and the ksn argument, not the field, is
     * what reaches the builder. With transaction_type 0 the amount is blanked; otherwise "12.50"
     * becomes "1250" and then "000000001250".
     */
    public String buildXmlString(int transaction_type, String pin, String money, String ksn, String mtId, String pwKey) {
        String cardSeriNoStr = "";
        if (cardSerialNo != null) {
            cardSeriNoStr = Util.BinToHex(cardSerialNo, 0, cardSerialNo.length);
        }
        String ic55DataStr = "";
        if (ic55Data != null) {
            ic55DataStr = Util.BinToHex(ic55Data, 0, ic55Data.length);
        }
        MposBuilder builder = new MposBuilder(productType);
        if (transaction_type == 0) {
            pin = "";
        } else {
            // Strip the decimal point and left-pad with zeros to 12 digits
            if (pin.contains(".")) {
                pin = pin.replace(".", "");
            }
            while (pin.length() < 12) {
                pin = "0" + pin;
            }
        }
        // Must run before slicing, since the track 2 and track 3 offsets below depend on the
        // recomputed track2Length.
        updateTrack2Length();
        LogFactory.e("getXmlString", "amount=" + pin);
        // Slices are consecutive. With track1Length 0, a 60-character encTracks and track3Length
        // 10, track2Length becomes 20: track 1 is empty, track 2 is characters 0–40 and track 3 is
        // characters 40–60.
        String trackData1 = encTracks.substring(0, track1Length * 2);
        String trackData2 =
                encTracks.substring(track1Length * 2,
                        (track1Length + track2Length) * 2);
        String trackData3 =
                encTracks.substring((track1Length + track2Length) * 2,
                        (track1Length + track2Length + track3Length) * 2);
        // Sends maskedPan rather than pan, together with the fixed values "156" and false;
        // formatId, the ksn field, pan, cardHolderName, mac and cardType do not reach the message.
        return builder.buildXmlMessage(transaction_type,maskedPan, pin, money, cardSeriNoStr,
                trackData1, trackData2, trackData3, "156",
                ic55DataStr, randomNumber, ksn, mtId, pwKey, expiryDate, false);
    }

    // Track 2 length is capped at 24 bytes of the encrypted track data
    private void updateTrack2Length() {
        // Counts only the hex characters left after tracks 1 and 3. E.g. 40 such characters give
        // 20, and 100 give 24; an odd length rounds down, so 41 gives 20.
        if (encTracks != null) {
            // Track 2 takes whatever remains after tracks 1 and 3, so the stored track2Length is
            // ignored. For example, 70 characters with track1Length 5 and track3Length 6 leave 48,
            // which hits the cap exactly and gives 24.
            int track2HexLength = encTracks.length() - (track1Length + track3Length) * 2;
            if (track2HexLength >= 48) {
                track2Length = 24;
            } else {
                track2Length = track2HexLength / 2;
            }
        }
    }
}
