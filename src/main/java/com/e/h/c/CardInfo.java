/*
 * Holds the result of one card read as plain strings. Each field stays null until its setter is
 * called, and the getters return exactly what was set, with no check or conversion. Callers must
 * therefore handle null for any field a particular read did not fill.
 */
package com.e.h.c;

/**
 * 刷卡成功时缓存的卡信息（磁条卡或IC卡）
 */
public class CardInfo {
    private String cardNumber;
    private String cardSeqNum;
    private String expiryDate;
    private String serviceCode;
    private String icData;
    private String pinBlock;
    /**
     * The plain and encrypted tracks are separate fields; setting one never fills the other.
     */
    private String track2;
    private String track3;
    private String encTrack2;
    private String encTrack3;
    private String additionalData;

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    /** 卡序列号 */
    public String getCardSeqNum() { return cardSeqNum; }
    public void setCardSeqNum(String cardSeqNum) { this.cardSeqNum = cardSeqNum; }

    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }

    public String getServiceCode() { return serviceCode; }
    public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }

    /** IC卡55域数据 */
    public String getIcData() { return icData; }
    public void setIcData(String icData) { this.icData = icData; }

    /** 加密后的密码 */
    public String getPinBlock() { return pinBlock; }
    public void setPinBlock(String pinBlock) { this.pinBlock = pinBlock; }

    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }

    public String getTrack3() { return track3; }
    public void setTrack3(String track3) { this.track3 = track3; }

    /** 加密的二磁道 */
    public String getEncTrack2() { return encTrack2; }
    public void setEncTrack2(String encTrack2) { this.encTrack2 = encTrack2; }

    /** 加密的三磁道 */
    public String getEncTrack3() { return encTrack3; }
    public void setEncTrack3(String encTrack3) { this.encTrack3 = encTrack3; }

    /** 附加数据 */
    public String getAdditionalData() { return additionalData; }
    public void setAdditionalData(String additionalData) { this.additionalData = additionalData; }
}
